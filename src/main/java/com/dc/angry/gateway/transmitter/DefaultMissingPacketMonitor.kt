/*
 * Implements the socket client's IMissingPacket callback by writing the index and message to the
 * debug log. It recovers nothing.
 */
package com.dc.angry.gateway.transmitter

import com.dc.angry.utils.log.Agl
import com.lanridor.socketclient.api.IMissingPacket

/** Logs bytes that arrived where a frame should have started. */
class DefaultMissingPacketMonitor : IMissingPacket {
    override fun missed(index: Int, message: String) {
        Agl.d("--SDK  网络--丢包--index--%d--%s", index, message)
    }
}
