/*
 * Connection events; a failure arrives as NException with its code and cause.
 */
package com.dc.angry.sdk_client.callback

import com.dc.angry.sdk_client.NException

interface INConnectCallback {
    fun onSocketConnected()

    fun onConnected()

    /** The connect failed, or a connected client lost its connection. */
    fun onDisconnected(e: NException)
}
