/*
 * An interface for something that owns a gateway connection: it reports whether the connection is
 * shut down and can shut it down.
 */
package com.dc.angry.abstraction.gateway.manager

/** The state of a gateway connection, and the way to end it. */
interface IConnectStateManager {
    val isConnectionShutdown: Boolean

    fun shutdown()
}
