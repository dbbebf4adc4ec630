/*
 * Holds the settings NClient reads to schedule heartbeats and to report server activity.
 */
package com.dc.angry.sdk_client.config

import com.dc.angry.sdk_client.callback.IHeartbeatTicker

/**
 * continuousNonBusiness: true sends a heartbeat every interval; false skips it when a request went
 * out within the interval. Every frame from the server counts as a sign of life for the ticker.
 */
class HeartbeatConfig(
    val continuousNonBusiness: Boolean,
    val heartbeatTicker: IHeartbeatTicker?,
    val interval: Long = defaultInterval
) {
    companion object {
        /** The interval in ms of configs built without one. */
        @JvmStatic
        @Volatile
        var defaultInterval = 5000L
    }
}
