/*
 * Backs IClientExecutor with a DcTcpClient that SClientExecutorConnectTask sets into mTcpClient,
 * while connect hands back the future given to that task. release is one-way: afterwards
 * isConnected is false and any client the task sets is closed at once.
 */
package com.dc.angry.s_client

import com.dc.angry.sdk_client.GatewayProtobuf
import com.dc.angry.sdk_client.client.IClientExecutor
import com.dc.angry.sdk_client.client.IClientReceiver
import com.dc.angry.sdk_client.client.IConnectFuture
import com.lanridor.socketclient.DcTcpClient
import com.lanridor.socketclient.api.IMissingPacket
import com.lanridor.socketclient.util.ThreadExecTool
import java.io.IOException
import java.util.concurrent.atomic.AtomicBoolean

/** Runs one connection over a DcTcpClient; the connect task runs on ThreadExecTool. */
class SClientExecutor(val host: String, val port: Int) : IClientExecutor {
    val isReleased = AtomicBoolean(false)
    /** A client set after release is closed at once, so a late connect opens nothing. */
    @Volatile var mTcpClient: DcTcpClient? = null
        set(value) {
            field = value
            // Write then check, mirrored by release's flag then close: whichever runs second
            // closes the client, so none stays open after release.
            if (isReleased.get()) value?.close()
        }
    @Volatile override var receive: IClientReceiver? = null
    @Volatile override var missingPacketMonitor: IMissingPacket? = null
    private var connectTask: Runnable? = null

    override fun connect(): IConnectFuture {
        val future = SConnectFuture()
        val task = SClientExecutorConnectTask(this, future)
        connectTask = task
        ThreadExecTool.getInstance().exec(task)
        return future
    }

    /**
     * Throws IOException while mTcpClient is unset, as it is before connect's task has set one.
     */
    override fun send(data: GatewayProtobuf.GatewayData) {
        (mTcpClient ?: throw IOException("no connection")).send(data.toByteArray())
    }

    override fun isConnected(): Boolean = !isReleased.get() && mTcpClient?.isConnected == true

    override fun release() {
        // compareAndSet lets only the first release run; later calls return at once.
        if (!isReleased.compareAndSet(false, true)) return
        // Stops the connect task, then closes any client it already set.
        connectTask?.let { ThreadExecTool.getInstance().stop(it) }
        mTcpClient?.close()
    }
}
