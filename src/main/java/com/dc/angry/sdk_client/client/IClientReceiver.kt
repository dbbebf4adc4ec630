/*
 * Receives parsed gateway frames and errors from a client connection.
 */
package com.dc.angry.sdk_client.client

import com.dc.angry.sdk_client.GatewayProtobuf

interface IClientReceiver {
    fun received(data: GatewayProtobuf.GatewayData)

    fun exception(e: Throwable)
}
