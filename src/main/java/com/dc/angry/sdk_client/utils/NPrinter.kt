/*
 * Writes NClient's debug lines to logcat under the NClient tag.
 */
package com.dc.angry.sdk_client.utils

import android.util.Log

/** The client's debug print. */
object NPrinter {
    fun println(msg: String) {
        Log.d("NClient", msg)
    }
}
