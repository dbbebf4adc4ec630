/*
 * Relays each lifecycle, key, result and window callback of the Activity to the SDK singleton, so
 * the SDK sees the game's screen without the game calling it anywhere else. Most overrides call
 * super first and then the SDK. Key events go to the SDK first, and the Activity's own handling
 * gives the result. Back presses reach the Activity only when the SDK declines them.
 */
package com.dc.angry.example

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import com.dc.angry.facade.SDK

/** A game's Activity: forwards each of its callbacks to the SDK. */
class ExampleActivity : Activity() {
    /**
     * Taken when the Activity is constructed; ExampleApplication.onCreate has already called init
     * on the same instance by then.
     */
    private val sdk = SDK.getInstance()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The Activity itself is handed over here, so the SDK has it from its first callback.
        sdk.onCreate(this, savedInstanceState)
    }

    override fun onStart() {
        super.onStart()
        sdk.onStart()
    }

    override fun onRestart() {
        super.onRestart()
        sdk.onRestart()
    }

    override fun onResume() {
        super.onResume()
        sdk.onResume()
    }

    override fun onPause() {
        super.onPause()
        sdk.onPause()
    }

    override fun onStop() {
        super.onStop()
        sdk.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
        sdk.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        sdk.onNewIntent(intent)
    }

    @Deprecated("Forwarded as the SDK takes it")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        sdk.onActivityResult(requestCode, resultCode, data)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Whatever the SDK returns is ignored; the result is always super's.
        sdk.onKeyDown(keyCode, event)
        return super.onKeyDown(keyCode, event)
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        sdk.onKeyUp(keyCode, event)
        return super.onKeyUp(keyCode, event)
    }

    @Deprecated("Forwarded as the SDK takes it")
    override fun onBackPressed() {
        // The SDK gets the first say: super runs, and so may finish the Activity, only when the
        // SDK returns false.
        if (!sdk.onBackPressed()) super.onBackPressed()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        sdk.onConfigurationChanged(newConfig)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        sdk.onSaveInstanceState(outState)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        sdk.onWindowFocusChanged(hasFocus)
    }
}
