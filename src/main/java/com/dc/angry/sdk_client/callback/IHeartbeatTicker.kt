/*
 * Passes the receiving client along, so one ticker can serve several clients.
 */
package com.dc.angry.sdk_client.callback

import com.dc.angry.sdk_client.client.INClient

/** Told of each sign of life from the server, with the client that got it. */
interface IHeartbeatTicker {
    fun tick(client: INClient)
}
