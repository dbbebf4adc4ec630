/*
 * Writes messages to the Android log under one tag, at the info, debug or error level.
 */
package com.dc.angry.abstraction.impl.log

import android.util.Log

object AKLogger {
    private const val TAG = "AKLogger"

    @JvmStatic
    fun info(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun debug(msg: String) {
        Log.d(TAG, msg)
    }

    @JvmStatic
    fun error(msg: String) {
        Log.e(TAG, msg)
    }
}
