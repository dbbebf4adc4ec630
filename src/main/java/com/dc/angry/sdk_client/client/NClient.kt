/*
 * Runs request and response traffic to the gateway over one pluggable IClientExecutor. connect
 * builds the executor from the builder's factory, wires the shared receiver into it and arms a
 * connect timeout; once connected, a fixed-rate heartbeat and the monitor start. Each request
 * takes the next seq, waits in pending under that seq and is written on the ClientThreadManager
 * pool. Whichever of response, timeout, send failure or shut removes the entry first answers its
 * callback. shut runs once and tears everything down, so an instance serves a single connection.
 */
package com.dc.angry.sdk_client.client

import com.dc.angry.sdk_client.GatewayProtobuf.CompressType
import com.dc.angry.sdk_client.GatewayProtobuf.DataType
import com.dc.angry.sdk_client.GatewayProtobuf.EncryptionType
import com.dc.angry.sdk_client.GatewayProtobuf.GatewayData
import com.dc.angry.sdk_client.NConnectException
import com.dc.angry.sdk_client.NException
import com.dc.angry.sdk_client.adapter.Message
import com.dc.angry.sdk_client.callback.AtomicConnectCallback
import com.dc.angry.sdk_client.callback.AtomicRespondCallback
import com.dc.angry.sdk_client.callback.INConnectCallback
import com.dc.angry.sdk_client.callback.INRespondCallback
import com.dc.angry.sdk_client.config.DataOperateConfig
import com.dc.angry.sdk_client.config.HeartbeatConfig
import com.dc.angry.sdk_client.utils.ClientThreadManager
import com.dc.angry.sdk_client.utils.NPrinter
import com.google.protobuf.ByteString
import com.lanridor.socketclient.api.IMissingPacket
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong

/**
 * A gateway client for one connection. connect makes a new executor; requests are matched to
 * responses by seq and fail after the write or read timeout; heartbeats go out every interval and
 * the HeartbeatTimeoutMonitor breaks the connection when the server stays silent.
 */
class NClient private constructor(private val builder: Builder) : INClient {
    @Volatile private var executor: IClientExecutor? = null
    @Volatile private var connectCallback: INConnectCallback? = null
    @Volatile private var heartbeat: ScheduledFuture<*>? = null
    /**
     * Time of the latest request send, read by beat to skip heartbeats while traffic flows; it is
     * 0 until the first request, so early beats are never skipped.
     */
    @Volatile private var lastRequestAt = 0L
    /**
     * Never set back to false: once shut, requests fail at once, isConnected stays false and a
     * late onConnected is ignored.
     */
    private val closed = AtomicBoolean(false)
    private val seq = AtomicLong()
    /**
     * Requests awaiting a response, keyed by seq. Every path that answers a callback removes the
     * entry first and acts only on a non-null result, so a callback is answered at most once from
     * here.
     */
    private val pending = ConcurrentHashMap<Long, Pending>()

    private class Pending(val callback: INRespondCallback) {
        @Volatile var timeout: ScheduledFuture<*>? = null
    }

    private val receiver: IClientReceiver = object : IClientReceiver {
        override fun received(data: GatewayData) {
            monitor.reset()
            builder.heartbeatConfig.heartbeatTicker?.tick(this@NClient)
            if (data.type != DataType.RESPONSE) return
            // A seq with no entry was already answered by its timeout or by shut, so the late
            // response is only logged.
            val request = pending.remove(data.seq) ?: return NPrinter.println("--- no request for respond ${data.seq} ---")
            request.timeout?.cancel(false)
            try {
                // The frame's own encryption flag picks the decoding, not this client's config;
                // Kotlin's String(ByteArray) reads UTF-8, matching toByteArray in request.
                val body = DataOperateConfig.decode(data.body.toByteArray(), data.encryption, builder.gatewayKey)
                request.callback.onRespondData(Message(data.code, data.pluginCode, data.info, String(body)))
            } catch (e: Exception) {
                request.callback.onRespondError(e)
            }
        }

        override fun exception(e: Throwable) {
            // Only connection errors end the client; anything else goes to the optional handler
            // and is dropped when none is set.
            if (e is NConnectException) disconnect(e) else builder.unknownErrorHandler?.invoke(e)
        }
    }

    private val monitor: IHeartbeatTimeoutMonitor = HeartbeatTimeoutMonitor(receiver, builder.heartbeatConfig.interval)

    override fun connect(callback: INConnectCallback) {
        val cb = AtomicConnectCallback(callback)
        connectCallback = cb
        val clientExecutor = builder.executorFactory!!.invoke(builder.host, builder.port)
        executor = clientExecutor
        // Receiver and packet monitor are attached before connect starts, so no early frame or gap
        // goes unheard.
        clientExecutor.receive = receiver
        clientExecutor.missingPacketMonitor = builder.missingPacket
        val timeout = ClientThreadManager.postSchedule({
            disconnect(NConnectException.connectSocketFailed("connect timeout", null))
        }, builder.connectTimeout, true)
        clientExecutor.connect().updateListener(object : INConnectCallback {
            override fun onSocketConnected() {
            }

            override fun onConnected() {
                timeout.cancel(false)
                // Closed here means the connect timeout fired or close ran meanwhile; then neither
                // monitor nor heartbeat starts and onConnected is not passed on.
                if (closed.get()) return
                monitor.start()
                heartbeat = ClientThreadManager.postSchedule({ beat() }, builder.heartbeatConfig.interval, false)
                cb.onConnected()
            }

            override fun onDisconnected(e: NException) {
                timeout.cancel(false)
                disconnect(e)
            }
        })
    }

    private fun beat() {
        val config = builder.heartbeatConfig
        // With continuousNonBusiness false and interval 5000, a request sent 3000 ms ago gives
        // 3000 < 5000 and the beat is skipped; at 6000 ms it is sent.
        if (!config.continuousNonBusiness && System.currentTimeMillis() - lastRequestAt < config.interval) return
        send(GatewayData.newBuilder().setType(DataType.HEARTBEAT).setSeq(seq.incrementAndGet()).build())
    }

    override fun request(servicePath: String, httpPath: String, body: String, callback: INRespondCallback) {
        val cb = AtomicRespondCallback(callback)
        if (closed.get() || executor == null) {
            return cb.onRespondError(NConnectException.channelInactiveError("not connected"))
        }
        val id = seq.incrementAndGet()
        val config = builder.dataOperateConfig
        // The body is encoded on the caller's thread, so an encryption error throws out of request
        // instead of reaching the callback.
        val data = GatewayData.newBuilder().setType(DataType.REQUEST).setSeq(id).setAppKey(builder.appKey)
            .setServicePath(servicePath).setHttpPath(httpPath)
            .setCompress(config.compressType).setEncryption(config.encryptionType)
            .setBody(ByteString.copyFrom(config.encode(body.toByteArray(), builder.gatewayKey)))
            .build()
        val request = Pending(cb)
        // Registered before the send is posted, so a response can never arrive ahead of its entry.
        pending[id] = request
        request.timeout = timeoutAfter(id, builder.writeTimeout, "write timeout")
        // Delay 0 on the pool keeps the socket write off the caller's thread; the write timeout
        // also covers the wait in the pool queue.
        ClientThreadManager.postSchedule({
            lastRequestAt = System.currentTimeMillis()
            val sent = send(data)
            request.timeout?.cancel(false)
            if (sent) {
                request.timeout = timeoutAfter(id, builder.readTimeout, "read timeout")
            } else {
                // Usually the shut triggered by send's failure has already failed this entry; this
                // line answers it when the client was shut earlier and shut's loop never saw the
                // entry.
                pending.remove(id)?.callback?.onRespondError(NConnectException.channelInactiveError("send failed"))
            }
        }, 0, true)
    }

    private fun timeoutAfter(id: Long, ms: Long, info: String) = ClientThreadManager.postSchedule({
        pending.remove(id)?.callback?.onRespondError(NConnectException.remoteConnectTimeout(info))
    }, ms, true)

    /** A failed send means the connection is gone. */
    private fun send(data: GatewayData): Boolean {
        return try {
            executor!!.send(data)
            true
        } catch (e: Exception) {
            disconnect(NConnectException.channelInactiveError("send failed: ${e.message}"))
            false
        }
    }

    override fun isConnected(): Boolean = !closed.get() && executor?.isConnected() == true

    override fun close() {
        // A close by the user is not reported to the connect callback; only pending requests hear
        // of it.
        shut(NConnectException.userDisconnectSocket("closed by the user"))
    }

    /** Reported to the connect callback unless the client was closed first. */
    private fun disconnect(e: NException) {
        if (shut(e)) connectCallback?.onDisconnected(e)
    }

    private fun shut(e: NException): Boolean {
        // compareAndSet lets exactly one of close, the connect timeout, a send failure or a lost
        // connection do the teardown.
        if (!closed.compareAndSet(false, true)) return false
        heartbeat?.cancel(false)
        monitor.kill()
        executor?.release()
        // Iterating a ConcurrentHashMap's keys tolerates concurrent removal, and removing before
        // calling keeps a racing response or timeout from answering the same callback again.
        for (id in pending.keys) {
            pending.remove(id)?.callback?.onRespondError(e)
        }
        return true
    }

    class Builder(internal val host: String, internal val port: Int) {
        /**
         * Values are in ms. NClient keeps this builder and reads timeouts, keys and configs when
         * it uses them, so changes made after build affect later calls.
         */
        internal var readTimeout = 10000L
        internal var writeTimeout = 10000L
        internal var connectTimeout = 10000L
        internal var dataOperateConfig = DataOperateConfig(CompressType.NO_COMPRESS, EncryptionType.NO_ENCRYPTION)
        internal var unknownErrorHandler: ((Throwable) -> Unit)? = null
        internal var appKey = ""
        internal var gatewayKey = ""
        internal var heartbeatConfig = HeartbeatConfig(continuousNonBusiness = true, heartbeatTicker = null)
        internal var executorFactory: ((String, Int) -> IClientExecutor)? = null
        internal var missingPacket: IMissingPacket? = null

        fun readTimeout(ms: Long) = apply { readTimeout = ms }

        fun writeTimeout(ms: Long) = apply { writeTimeout = ms }

        fun connectTimeout(ms: Long) = apply { connectTimeout = ms }

        fun dataOperateConfig(config: DataOperateConfig) = apply { dataOperateConfig = config }

        fun unknownErrorHandler(handler: (Throwable) -> Unit) = apply { unknownErrorHandler = handler }

        fun appKey(key: String) = apply { appKey = key }

        fun gatewayKey(key: String) = apply { gatewayKey = key }

        fun heartbeatConfig(config: HeartbeatConfig) = apply { heartbeatConfig = config }

        fun withExecutor(factory: (String, Int) -> IClientExecutor) = apply { executorFactory = factory }

        fun monitorMissingPacket(monitor: IMissingPacket) = apply { missingPacket = monitor }

        fun build(): INClient = NClient(this)
    }
}
