/*
 * Drives one run of the example: it starts the gateway server, builds ExampleActivity through its
 * whole visible lifecycle, and asks IPackageService to initialize the SDK. It then waits at most
 * ten seconds for an answer, prints whether the service reports itself initialized, and tears the
 * Activity down. The Application configured above runs first, so the SDK is already set up when
 * the Activity is built.
 */
package com.dc.angry.example

import com.dc.angry.api.service.external.IPackageService
import com.dc.angry.base.arch.AngryVoid
import com.dc.angry.base.task.IAwait
import com.dc.angry.facade.SDK
import com.dc.angry.stubs.gateway.GatewayServerStandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Runs the example game on Robolectric, the Android host here, against the gateway stand-in:
 * `mvn -q test -Dtest=ExampleRun -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApplication::class)
class ExampleRun {

    @Test
    fun run() {
        GatewayServerStandIn.startOnce()
        // setup() runs create, start and resume, so the lifecycle subscriptions print those
        // callbacks.
        val controller = Robolectric.buildActivity(ExampleActivity::class.java).setup()
        val initialized = CountDownLatch(1)
        SDK.getInstance().getService(IPackageService::class.java, "").initializeSDK().await(object : IAwait<AngryVoid> {
            override fun onSuccess(t: AngryVoid?) = initialized.countDown()
            // A failure also counts the latch down, so the test waits for either outcome rather
            // than the full timeout.
            override fun onError(e: Throwable) = println("SDK initialization failed: $e").also { initialized.countDown() }
        })
        // The result of the wait is not checked; after a timeout the next line still prints the
        // current state.
        initialized.await(10, TimeUnit.SECONDS)
        println("SDK initialized through the gateway: ${SDK.getInstance().getService(IPackageService::class.java, "").isInitialized}")
        // Runs the remaining callbacks, which print onPause, onStop and onDestroy through the
        // subscriptions.
        controller.pause().stop().destroy()
    }
}
