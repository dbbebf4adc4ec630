/*
 * SClientExecutor is the shown implementation: its connect starts a background task and returns
 * the future at once, and its release ends the executor for good.
 */
package com.dc.angry.sdk_client.client

import com.dc.angry.sdk_client.GatewayProtobuf
import com.lanridor.socketclient.api.IMissingPacket

/** The transport of one connection: connects, sends frames and hands received ones to receive. */
interface IClientExecutor {
    var receive: IClientReceiver?

    var missingPacketMonitor: IMissingPacket?

    fun connect(): IConnectFuture

    fun send(data: GatewayProtobuf.GatewayData)

    fun isConnected(): Boolean

    fun release()
}
