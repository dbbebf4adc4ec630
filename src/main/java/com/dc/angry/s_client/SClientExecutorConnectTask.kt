/*
 * Opens the TCP connection for an SClientExecutor and reports the result through an
 * SConnectFuture. run resolves the executor's host, stores the built DcTcpClient on the executor,
 * then connects with a listener. Connect and disconnect events complete the future, and each
 * received frame is parsed as GatewayData and passed to the executor's receiver.
 */
package com.dc.angry.s_client

import com.dc.angry.sdk_client.GatewayProtobuf
import com.dc.angry.sdk_client.NSocketDataException
import com.dc.angry.sdk_client.utils.NPrinter
import com.lanridor.socketclient.DcTcpClient
import com.lanridor.socketclient.api.IMissingPacket
import java.net.InetAddress

internal class SClientExecutorConnectTask constructor(
        private val executor: SClientExecutor,
        private val future: SConnectFuture): Runnable {
    override fun run() {
        try {
            // Resolution comes first, so a host that cannot be resolved throws into the outer
            // catch and fails the future before any client is built.
            val address = InetAddress.getByName(executor.host).hostAddress
            executor.mTcpClient = DcTcpClient.DcClientBuilder(address, "${executor.port}")
                    .setConnectTimeout(6000)
                    .setBytesThatIndicateDataLength(4)
                    .setMagicNumber(byteArrayOf(-46))
                    .setMissingPacketListener(object : IMissingPacket {
                        override fun missed(index: Int, message: String) {
                            executor.missingPacketMonitor ?.missed(index, message)
                        }
                    })
                    .build()

            executor.mTcpClient !!.connect(object : DcTcpClient.ConnectStatusListener {
                override fun onResponse(bytes: ByteArray ? ) {
                    if (null == bytes) {
                        NPrinter.println("--- client respond is null ---")
                        return
                    }
                    // Frames that arrive after the executor is released are dropped instead of
                    // reaching the receiver.
                    if (executor.isReleased.get()) {
                        return
                    }
                    try {
                        executor.receive ?.received(GatewayProtobuf.GatewayData.parseFrom(bytes))
                    } catch (e: Exception) {
                        executor.receive ?.exception(NSocketDataException.dataParseProtoBufError("parse receive data error, info is ${e.message}", e))
                    }
                }

                override fun onConnected() {
                    future.connected()
                }

                override fun onDisconnected(event: DcTcpClient.DisconnectedEvent
                ) {
                    future.disconnected(Exception("connect failed, failed from ${event.reason}"))
                }
            })

        } catch (e: Exception) {
            // A failure while resolving, building or starting the connection completes the future
            // as disconnected with the original exception.
            future.disconnected(e)
        }
    }
}
