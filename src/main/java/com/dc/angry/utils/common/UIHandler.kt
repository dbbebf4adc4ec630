/*
 * Lazily makes two handlers, one on the main looper and one on a background thread named
 * angry-sub, and posts runnables to them.
 */
package com.dc.angry.utils.common

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

object UIHandler {
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * The thread starts on first use and is never quit, so sub-thread work runs one task at a time
     * in post order.
     */
    private val subHandler by lazy { Handler(HandlerThread("angry-sub").apply { start() }.looper) }

    fun main(): Handler = mainHandler

    fun sub(): Handler = subHandler

    fun runOnMainThread(block: Runnable) {
        mainHandler.post(block)
    }

    fun runOnSubThread(block: Runnable) {
        subHandler.post(block)
    }
}
