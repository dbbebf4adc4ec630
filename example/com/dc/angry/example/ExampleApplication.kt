/*
 * Starts the SDK when the process starts and forwards the app-wide configuration and memory
 * callbacks. It also subscribes printing handlers to the Activity lifecycle streams of
 * IAndroidService, so each callback ExampleActivity forwards shows up in the output. The order in
 * onCreate matters: init first, then the service lookups, then the subscriptions, then
 * onApplicationCreate.
 */
package com.dc.angry.example

import android.app.Application
import android.content.res.Configuration
import com.dc.angry.api.service.external.IPackageService
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.facade.SDK

/** A game's Application: starts the SDK and prints what it loaded and what it forwards. */
class ExampleApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        // Has to come before any getService call below, which relies on the services init sets up.
        SDK.getInstance().init(this)
        val packageService = SDK.getInstance().getService(IPackageService::class.java, "")
        println("services loaded: ${packageService.packageConfig}")
        // Subscribed before onApplicationCreate and before any Activity exists, so no forwarded
        // callback is missed.
        SDK.getInstance().getService(IAndroidService::class.java, "").lifeCycle.run {
            onCreate.subscribe { println("activity received onCreate($it)") }
            onStart.subscribe { println("activity received onStart") }
            onResume.subscribe { println("activity received onResume") }
            onPause.subscribe { println("activity received onPause") }
            onStop.subscribe { println("activity received onStop") }
            onDestroy.subscribe { println("activity received onDestroy") }
            onWindowFocusChanged.subscribe { println("activity received onWindowFocusChanged($it)") }
        }
        SDK.getInstance().onApplicationCreate()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        SDK.getInstance().onApplicationConfigurationChanged(newConfig)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        SDK.getInstance().onTrimMemory(level)
    }
}
