/*
 * Invoking it does nothing when the ticker has no timeoutTask.
 */
package com.dc.angry.gateway.transmitter

/** Stops the ticker's countdown when the transmitter shuts down. */
class HeartbeatReleaseAction(private val ticker: TcpNClientTransmitter.HeartbeatTicker) : () -> Unit {
    override fun invoke() {
        ticker.timeoutTask?.stop()
    }
}
