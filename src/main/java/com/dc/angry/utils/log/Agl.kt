/*
 * Logs under the Agl tag and formats only when arguments are given, so a message with a literal %
 * and no arguments prints as is.
 */
package com.dc.angry.utils.log

import android.util.Log
import com.dc.angry.base.arch.tuple.Tuple2

/** The SDK's log, written to android.util.Log; formats are String.format's. */
object Agl {
    private const val TAG = "Agl"

    @JvmStatic
    fun d(msg: String, vararg args: Any?) {
        Log.d(TAG, format(msg, args))
    }

    @JvmStatic
    fun d(msg: () -> Tuple2<String, Array<Any>>) {
        msg().let { Log.d(TAG, format(it.first, it.second)) }
    }

    @JvmStatic
    fun i(msg: String) {
        Log.i(TAG, msg)
    }

    @JvmStatic
    fun e(msg: () -> Tuple2<String, Array<Any>>) {
        msg().let { Log.e(TAG, format(it.first, it.second)) }
    }

    @JvmStatic
    fun lm(fmt: String, vararg args: Any?) {
        Log.i(TAG, format(fmt, args))
    }

    /**
     * For example, format("%d ms", [5]) gives "5 ms", while an empty argument array returns fmt
     * untouched.
     */
    private fun format(fmt: String, args: Array<out Any?>) = if (args.isEmpty()) fmt else String.format(fmt, *args)
}
