/*
 * Passes debug lines to android.util.Log.d; @JvmStatic lets Java call Logger.d as a static method.
 */
package com.dc.angry.libs_ad_tradplus.utils

import android.util.Log

object Logger {
    @JvmStatic
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }
}
