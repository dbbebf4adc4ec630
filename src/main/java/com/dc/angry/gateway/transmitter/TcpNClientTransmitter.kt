/*
 * Builds and configures the network client for one TCP gateway connection, and keeps that
 * connection alive through heartbeats. getNClient sets the timeouts from the current
 * GatewayOptions, turns on encryption without compression, and adds the app and gateway keys. It
 * also attaches a HeartbeatTicker bound to this transmitter and an executor factory. On each tick
 * the ticker checks that the client is still this transmitter's live client; if it is not, the
 * ticker shuts the transmitter down. Otherwise it restarts a 10-second timer whose expiry calls
 * stayActive. Request and response JSON is logged at debug level.
 */
package com.dc.angry.gateway.transmitter

import com.alibaba.fastjson.JSONObject
import com.dc.angry.abstraction.gateway.manager.GatewayAuxiliaryFunction
import com.dc.angry.abstraction.gateway.manager.IConnectStateManager
import com.dc.angry.abstraction.gateway.ping.PingResult
import com.dc.angry.abstraction.gateway.transmitter.BaseTcpTransmitter
import com.dc.angry.abstraction.gateway.util.SingleTimeTask
import com.dc.angry.base.arch.tuple.Tuple2
import com.dc.angry.base.task.ITask
import com.dc.angry.gateway.region.GatewayOptions
import com.dc.angry.s_client.SClientExecutor
import com.dc.angry.sdk_client.GatewayProtobuf
import com.dc.angry.sdk_client.callback.IHeartbeatTicker
import com.dc.angry.sdk_client.client.IClientExecutor
import com.dc.angry.sdk_client.client.INClient
import com.dc.angry.sdk_client.client.NClient
import com.dc.angry.sdk_client.config.DataOperateConfig
import com.dc.angry.sdk_client.config.HeartbeatConfig
import com.dc.angry.utils.common.ConvertUtils
import com.dc.angry.utils.log.Agl

class TcpNClientTransmitter(
    host: String,
    port: String,
    doPing: (Tuple2<String, String>) -> ITask<PingResult>,
    private val stayActive: () -> Unit
) : BaseTcpTransmitter(host, port, doPing), IConnectStateManager{

    override fun getNClient(): INClient {
        // Both the read and write timeouts come from requestTimeout. A new HeartbeatTicker is made
        // for each built client, and all of them point back to this transmitter.
        return NClient.Builder(host, ConvertUtils.s2i(port))
            .readTimeout(GatewayOptions.current.requestTimeout)
            .writeTimeout(GatewayOptions.current.requestTimeout)
            .connectTimeout(GatewayOptions.current.connectTimeout)
            .dataOperateConfig(
                DataOperateConfig(
                    GatewayProtobuf.CompressType.NO_COMPRESS,
                    GatewayProtobuf.EncryptionType.ENCRYPTION
                )
            )
            .unknownErrorHandler(DefaultUnknownErrorHandler())
            .appKey(GatewayAuxiliaryFunction.getAppKey())
            .gatewayKey(GatewayAuxiliaryFunction.getGatewayKey(false))
            .heartbeatConfig(HeartbeatConfig(
                continuousNonBusiness = false,
                heartbeatTicker = HeartbeatTicker(this)
            ))
            .withExecutor(ClientExecutorFactory)
            .monitorMissingPacket(DefaultMissingPacketMonitor())
            .build()
    }

    /**
     * The `true` argument makes fastjson pretty-print the JSON. requestLogcat below differs only
     * in its tag.
     */
    override fun responseLogcat(jo: JSONObject) {
        Agl.d { Tuple2("(sdk-checkResponse) %s", arrayOf(JSONObject.toJSONString(jo, true))) }
    }

    override fun requestLogcat(jo: JSONObject) {
        Agl.d { Tuple2("(sdk-checkRequest) %s", arrayOf(JSONObject.toJSONString(jo, true))) }
    }

    /**
     * Watches heartbeats from the client. Each healthy tick pushes back the keep-alive deadline.
     */
    class HeartbeatTicker(private val transmitter: TcpNClientTransmitter): IHeartbeatTicker {
        /**
         * Holds the pending 10-second keep-alive timer from the last healthy tick, or null before
         * the first tick.
         */
        internal var timeoutTask: SingleTimeTask? = null
        override fun tick(client: INClient) {
            // The tick may come from a client that is no longer the transmitter's current
            // mNClient, or arrive after shutdown. In that case the transmitter is shut down and
            // the timer is not renewed.
            if (transmitter.isConnectionShutdown ||
                transmitter.mNClient != client)
            {
                Agl.lm("--SDK  清理--游离--client--%d--transmitter--%d--",
                        client.hashCode(), hashCode())

                transmitter.shutdown()
                return
            }

            Agl.lm("--SDK  网络--连接--心跳包--client--%d--transmitter--%d--host--%s--port--%s--",
                client.hashCode(),
                hashCode(),
                transmitter.host,
                transmitter.port
            )

            // The previous timer is stopped before a new one is made, so each tick moves the
            // deadline. For example, ticks at 0 s and 6 s mean stayActive runs at 16 s only if no
            // further tick arrives.
            timeoutTask?.stop()
            // No heartbeat within 10s: run the keep-alive strategy
            timeoutTask = SingleTimeTask({
                Agl.d("--网络--连接--心跳包--超时--保活策略开始--")
                transmitter.stayActive.invoke()
            }, 10000)
            // Each healthy tick gives the transmitter a new HeartbeatReleaseAction wrapping this
            // ticker, replacing the previous one.
            transmitter.heartbeatRelease = HeartbeatReleaseAction(this)
        }
    }

    /**
     * Passed to withExecutor as a (host, port) function. Each call creates a new SClientExecutor
     * for that address.
     */
    private object ClientExecutorFactory :  (String, Int) -> IClientExecutor {
        override fun invoke(host: String, port: Int): IClientExecutor {
            return createExecutor(host, port)
        }

        @JvmStatic
        private fun createExecutor(host: String, port: Int): IClientExecutor {
            return SClientExecutor(host, port)
        }
    }
}
