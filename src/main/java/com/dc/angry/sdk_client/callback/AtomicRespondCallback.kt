/*
 * Wraps a respond callback so only the first result, data or error, reaches it; the base is then
 * dropped, and synchronization keeps two threads from both forwarding.
 */
package com.dc.angry.sdk_client.callback

import com.dc.angry.sdk_client.adapter.Message

class AtomicRespondCallback(private var base: INRespondCallback ?): INRespondCallback {

    @Synchronized
    override fun onRespondData(data: Message) {
        if (base == null) {
            return
        }
        base ?.onRespondData(data)
        base = null
    }

    @Synchronized
    override fun onRespondError(e: Throwable) {
        if (base == null) {
            return
        }
        base ?.onRespondError(e)
        base = null
    }
}
