/*
 * Detects a stalled connection. start schedules a check that reports remoteConnectBreak to the
 * receiver once no reset has come for more than four heartbeat intervals. reset records a
 * heartbeat, and kill stops the check.
 */
package com.dc.angry.sdk_client.client

import com.dc.angry.sdk_client.NConnectException
import com.dc.angry.sdk_client.utils.ClientThreadManager
import java.util.concurrent.ScheduledFuture

class HeartbeatTimeoutMonitor(
        private val receiver: IClientReceiver,
        private val heartbeatInterval: Long): IHeartbeatTimeoutMonitor {

    private var heartbeatRecord : Long
    private var timeoutFuture: ScheduledFuture<*> ? = null
    // 0 -> ready
    private var flag = 0

    init {
        heartbeatRecord = System.currentTimeMillis()
    }

    @Synchronized
    override fun start() {
        // Cancelling first keeps only one scheduled check per monitor when start is called again.
        cancel(true)
        heartbeatRecord = System.currentTimeMillis()
        flag = 0

        timeoutFuture = ClientThreadManager.postSchedule(object : Runnable {
            override fun run() {
                if (flag != 0){
                    cancel(true)
                    return
                }
                // With an interval of 5000 ms, a check 21000 ms after the last reset reports the
                // break, and one at 19000 ms does not.
                if (System.currentTimeMillis() - heartbeatRecord > 4 * heartbeatInterval) {
                    receiver.exception(NConnectException.remoteConnectBreak("heartbeat timeout!"))
                }
            }

        }, heartbeatInterval, false)
    }

    @Synchronized
    override fun reset() {
        heartbeatRecord = System.currentTimeMillis()
    }

    @Synchronized
    override fun kill() {
        this.flag = 1
        cancel(false)
    }

    private fun cancel(interrupt: Boolean) {
        timeoutFuture ?.cancel(interrupt)
        timeoutFuture = null
    }
}
