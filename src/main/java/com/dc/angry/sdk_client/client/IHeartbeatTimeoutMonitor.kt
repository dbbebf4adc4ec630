/*
 * Lifecycle calls NClient makes on its silence monitor: start once connected, reset on every
 * received frame, kill on shutdown.
 */
package com.dc.angry.sdk_client.client

interface IHeartbeatTimeoutMonitor {
    fun start()

    fun reset()

    fun kill()
}
