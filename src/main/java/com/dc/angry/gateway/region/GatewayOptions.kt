/*
 * Holds one shared set of timeouts. @Volatile makes a set assigned on one thread visible on the
 * others.
 */
package com.dc.angry.gateway.region

/** Timeouts in ms for the gateway clients built from now on. */
class GatewayOptions(val connectTimeout: Long, val requestTimeout: Long) {
    companion object {
        @JvmStatic
        @Volatile
        var current = GatewayOptions(connectTimeout = 6000, requestTimeout = 15000)
    }
}
