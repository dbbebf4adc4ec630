/*
 * Schedules a one-shot action on the main thread's handler as soon as it is constructed.
 */
package com.dc.angry.abstraction.gateway.util

import com.dc.angry.utils.common.UIHandler

/** Runs the action once on the main thread, delayMs after it is made, unless stopped first. */
class SingleTimeTask(action: () -> Unit, delayMs: Long) {
    private val runnable = Runnable(action)

    init {
        UIHandler.main().postDelayed(runnable, delayMs)
    }

    fun stop() {
        // Before the action runs this cancels it; after it has run it does nothing.
        UIHandler.main().removeCallbacks(runnable)
    }
}
