/*
 * NClient implements this contract for one gateway connection: connect first, then send requests;
 * isConnected reports the live state and close ends it.
 */
package com.dc.angry.sdk_client.client

import com.dc.angry.sdk_client.callback.INConnectCallback
import com.dc.angry.sdk_client.callback.INRespondCallback

interface INClient {
    /** Connects; the callback hears the result, and later the loss of the connection. */
    fun connect(callback: INConnectCallback)

    /** Sends one request; the callback hears its response, or the failure or timeout. */
    fun request(servicePath: String, httpPath: String, body: String, callback: INRespondCallback)

    fun isConnected(): Boolean

    fun close()
}
