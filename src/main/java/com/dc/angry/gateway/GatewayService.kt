/*
 * Connects the SDK's gateway interfaces to one TcpNClientTransmitter. onServiceLoad must run
 * first: it stores the key in GatewayAuxiliaryFunction and builds the transmitter, passing ping
 * and stayActive as its callbacks. onServiceUnload shuts the transmitter down. Each distribute
 * call goes through checkGatewayConnection before handing the request on. stayActive uses that
 * same check to connect again.
 */
package com.dc.angry.gateway

import com.dc.angry.abstraction.abs.exception.IGatewayConnectException
import com.dc.angry.abstraction.gateway.manager.GatewayAuxiliaryFunction
import com.dc.angry.abstraction.gateway.ping.PingResult
import com.dc.angry.api.gateway.IBaseGatewayService
import com.dc.angry.api.service.IServiceLifecycle
import com.dc.angry.api.service.external.IGatewayService
import com.dc.angry.api.service.internal.IGatewayInnerService
import com.dc.angry.base.apt.ano.ServiceProvider
import com.dc.angry.base.apt.ano.ServiceProviders
import com.dc.angry.base.arch.tuple.Tuple2
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.gateway.region.GatewayRegionInfoManager
import com.dc.angry.gateway.transmitter.TcpNClientTransmitter
import com.dc.angry.sdk_client.NException
import com.dc.angry.utils.common.ConvertUtils
import com.dc.angry.utils.common.UIHandler
import com.dc.angry.utils.log.Agl
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

/**
 * The SDK's gateway: one TcpNClientTransmitter to the configured host and port. distribute
 * connects if need be and sends the request; every failure comes back as a GatewayEx.
 */
@ServiceProviders(ServiceProvider(IGatewayService::class), ServiceProvider(IGatewayInnerService::class))
class GatewayService : IServiceLifecycle<GatewayService.Config>, IGatewayService, IGatewayInnerService {

    /**
     * Filled from the service config. The host and port go to the transmitter unchanged as
     * strings.
     */
    class Config {
        var host = ""
        var port = ""
        var key = ""
    }

    /** A failed connect: its code is the client's (5001 when nothing answers). */
    class GatewayConnectException(e: Throwable) :
        IBaseGatewayService.GatewayEx((e as? NException)?.code ?: -1, -1, e.message), IGatewayConnectException {
        /**
         * The original throwable is kept as the cause. Any throwable that is not an NException
         * gets code -1.
         */
        init {
            initCause(e)
        }
    }

    /**
     * Any member that runs before onServiceLoad has set this throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var transmitter: TcpNClientTransmitter

    override fun onServiceLoad(config: Config) {
        GatewayAuxiliaryFunction.sdkGatewayKey = config.key
        // stayActive calls back into this same transmitter, so heartbeats work only after this
        // assignment.
        transmitter = TcpNClientTransmitter(config.host, config.port, ::ping, ::stayActive)
    }

    override fun onServiceStart() {
    }

    override fun onServiceUnload() {
        transmitter.shutdown()
    }

    override fun checkGatewayConnection(): ITask<Unit> =
        Tasker.from(transmitter.connect()).doOnError { Tasker.error(GatewayConnectException(it)) }.toTask()

    /**
     * taskMap sends the request only after the connection check has succeeded.
     */
    override fun distribute(info: IBaseGatewayService.GatewayRequestInfo): ITask<IBaseGatewayService.GatewayRespondInfo> =
        Tasker.from(checkGatewayConnection()).taskMap { transmitter.request(info) }.toTask()

    override fun getGameRegionId(): String = GatewayRegionInfoManager.instance.currentRegionId.toString()

    /** This gateway authorizes requests by app key and cipher key; it hands out no token. */
    override fun getAuthorizationToken(): String = ""

    /** Whether the address takes a TCP connection, tried off the main thread. */
    private fun ping(address: Tuple2<String, String>): ITask<PingResult> = ITask { await ->
        UIHandler.runOnSubThread {
            // The time is measured around the whole attempt, so a failure also reports costMs. A
            // dead address costs about the 3000 ms connect limit.
            val start = System.currentTimeMillis()
            val reachable = try {
                Socket().use { it.connect(InetSocketAddress(address.first, ConvertUtils.s2i(address.second)), 3000) }
                true
            } catch (e: IOException) {
                false
            }
            await.onSuccess(PingResult(reachable, System.currentTimeMillis() - start))
        }
    }

    /** Heartbeats stopped: when the gateway still takes connections, connect anew. */
    private fun stayActive() {
        Tasker.from(transmitter.ping()).taskMap { result ->
            Agl.d("--网络--保活--ping--%s--%dms", result.reachable, result.costMs)
            // The gateway answers but heartbeats stopped, so the stale connection is dropped and
            // opened again. An unreachable gateway is left alone and the chain ends in success.
            if (result.reachable) {
                transmitter.shutdown()
                checkGatewayConnection()
            } else {
                Tasker.success(Unit)
            }
        }.await({}, { Agl.d("--网络--保活--失败--%s", it.message) })
    }
}
