package com.dc.angry.abstraction.impl.log.operator

import com.dc.angry.abstraction.impl.log.AKLogger

/** The SDK's init events. */
object InitEventDelegate {

    @JvmStatic
    fun logInitStart(token: String) = AKLogger.info("init start $token")

    @JvmStatic
    fun logInitBaseEnd() = AKLogger.info("init base end")

    @JvmStatic
    fun logInitFinish() = AKLogger.info("init finish")

    @JvmStatic
    fun logClientInvokeEvent(event: String, costMs: Long, traceId: String) =
        AKLogger.info("$event cost $costMs trace $traceId")

    @JvmStatic
    fun logClientErrorEvent(e: Throwable, event: String, costMs: Long, traceId: String) =
        AKLogger.error("$event cost $costMs trace $traceId: $e")
}
