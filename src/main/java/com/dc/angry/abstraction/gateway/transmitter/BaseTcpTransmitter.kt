/*
 * Each instance holds one client for one host and port. A list of waiting awaits, guarded by the
 * instance's monitor, lets concurrent connect calls share one attempt. The client's identity is
 * compared in every connection callback, so events from a client that has since been replaced or
 * shut down are dropped. Ping is delegated to the function passed in, with the host and port as a
 * pair.
 */
package com.dc.angry.abstraction.gateway.transmitter

import com.alibaba.fastjson.JSONObject
import com.dc.angry.abstraction.gateway.ping.PingResult
import com.dc.angry.api.gateway.IBaseGatewayService.GatewayEx
import com.dc.angry.api.gateway.IBaseGatewayService.GatewayRequestInfo
import com.dc.angry.api.gateway.IBaseGatewayService.GatewayRespondInfo
import com.dc.angry.base.arch.tuple.Tuple2
import com.dc.angry.base.task.IAwait
import com.dc.angry.base.task.ITask
import com.dc.angry.sdk_client.NConnectException
import com.dc.angry.sdk_client.NException
import com.dc.angry.sdk_client.adapter.Message
import com.dc.angry.sdk_client.callback.INConnectCallback
import com.dc.angry.sdk_client.callback.INRespondCallback
import com.dc.angry.sdk_client.client.INClient

/**
 * One gateway address. connect builds a client with getNClient when none is connected (calls made
 * meanwhile share that attempt); request sends through the connected client and turns failures
 * into GatewayEx; shutdown closes the client, and the next connect builds a new one.
 */
abstract class BaseTcpTransmitter(
    val host: String,
    val port: String,
    private val doPing: (Tuple2<String, String>) -> ITask<PingResult>
) {
    /**
     * The client of the latest connect attempt, or null after shutdown.
     */
    @Volatile
    var mNClient: INClient? = null
        private set

    /** True while no client is connected: before the first connect and after a shutdown. */
    @Volatile
    var isConnectionShutdown = true
        private set

    /** Run by shutdown, to release what watches the heartbeats. */
    @Volatile
    var heartbeatRelease: (() -> Unit)? = null

    /**
     * Awaits of the callers waiting on the current attempt; changed only while holding this
     * instance's monitor, and emptied when the attempt ends.
     */
    private val waiters = ArrayList<IAwait<Unit>>()

    abstract fun getNClient(): INClient

    abstract fun responseLogcat(jo: JSONObject)

    abstract fun requestLogcat(jo: JSONObject)

    fun ping(): ITask<PingResult> = doPing(Tuple2(host, port))

    fun connect(): ITask<Unit> = ITask { await ->
        val client = synchronized(this) {
            // Already connected: no new client is built, and the caller succeeds at once.
            if (!isConnectionShutdown && mNClient?.isConnected() == true) {
                null
            } else {
                waiters.add(await)
                // Only the first waiter starts an attempt. For example, with three calls during
                // one attempt, the first builds the client and the other two return here; all
                // three are completed when it connects or fails.
                if (waiters.size > 1) return@ITask
                // Closes any previous client and releases its heartbeat watch before the new
                // client replaces it.
                shutdown()
                getNClient().also { mNClient = it }
            }
        } ?: return@ITask await.onSuccess(Unit)
        client.connect(object : INConnectCallback {
            override fun onSocketConnected() {
            }

            override fun onConnected() {
                val list = synchronized(this@BaseTcpTransmitter) {
                    // This returns from onConnected: the client was replaced or shut down while it
                    // was connecting, so its waiters are not touched.
                    if (mNClient !== client) return
                    isConnectionShutdown = false
                    takeWaiters()
                }
                // Completed after the lock is released, like every other completion here.
                list.forEach { it.onSuccess(Unit) }
            }

            override fun onDisconnected(e: NException) {
                val list = synchronized(this@BaseTcpTransmitter) {
                    if (mNClient !== client) return
                    // Also reached when a connected client drops later; then there may be no
                    // waiters, and the next connect builds a fresh client.
                    shutdown()
                    takeWaiters()
                }
                list.forEach { it.onError(e) }
            }
        })
    }

    private fun takeWaiters(): List<IAwait<Unit>> = ArrayList(waiters).also { waiters.clear() }

    fun request(info: GatewayRequestInfo): ITask<GatewayRespondInfo> = ITask { await ->
        val callback = object : INRespondCallback {
            override fun onRespondData(data: Message) {
                responseLogcat(JSONObject().fluentPut("httpPath", info.httpPath).fluentPut("code", data.code)
                    .fluentPut("pluginCode", data.pluginCode).fluentPut("info", data.info).fluentPut("body", data.body))
                // Code 0 means success; any other code fails with the gateway's code, its plugin
                // code and its message.
                if (data.code == 0) {
                    await.onSuccess(GatewayRespondInfo(data.body))
                } else {
                    await.onError(GatewayEx(data.code, data.pluginCode, data.info))
                }
            }

            override fun onRespondError(e: Throwable) {
                // Transport errors take their code from an NException, else -1; the plugin code is
                // always -1 here.
                await.onError(GatewayEx((e as? NException)?.code ?: -1, -1, e.message))
            }
        }
        // With no client, the request fails at once through the same callback and is not sent.
        val client = mNClient ?: return@ITask callback.onRespondError(NConnectException.channelInactiveError("not connected"))
        requestLogcat(JSONObject().fluentPut("servicePath", info.servicePath).fluentPut("httpPath", info.httpPath)
            .fluentPut("body", info.body))
        // A null body is sent as an empty string.
        client.request(info.servicePath, info.httpPath, info.body ?: "", callback)
    }

    @Synchronized
    fun shutdown() {
        isConnectionShutdown = true
        mNClient?.close()
        mNClient = null
        heartbeatRelease?.invoke()
        heartbeatRelease = null
    }
}
