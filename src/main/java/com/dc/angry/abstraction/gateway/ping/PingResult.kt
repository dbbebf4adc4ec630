package com.dc.angry.abstraction.gateway.ping

/** Whether the gateway's address took a connection, and how long that took. */
class PingResult(val reachable: Boolean, val costMs: Long)
