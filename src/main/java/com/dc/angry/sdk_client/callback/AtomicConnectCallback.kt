/*
 * Wraps a connect callback so the disconnect reaches it at most once: after forwarding
 * onDisconnected the base is dropped, and later events are ignored.
 */
package com.dc.angry.sdk_client.callback

import com.dc.angry.sdk_client.NException

class AtomicConnectCallback(private var base: INConnectCallback ?): INConnectCallback {

    override fun onSocketConnected() {

    }

    @Synchronized
    override fun onConnected() {
        if(base == null ) {
            return
        }
        base ?.onConnected()
    }

    @Synchronized
    override fun onDisconnected(e: NException) {
        if(base == null ) {
            return
        }
        base ?.onDisconnected(e)
        base = null
    }
}
