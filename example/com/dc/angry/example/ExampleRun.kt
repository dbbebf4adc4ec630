package com.dc.angry.example

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Runs the example game on Robolectric, the Android host here: `mvn -q test -Dtest=ExampleRun`. */
@RunWith(RobolectricTestRunner::class)
@Config(application = ExampleApplication::class)
class ExampleRun {

    @Test
    fun run() {
        val controller = Robolectric.buildActivity(ExampleActivity::class.java).setup()
        controller.pause().stop().destroy()
    }
}
