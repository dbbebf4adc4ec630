/*
 * Logs SDK init milestones under the type "init", and timed client calls under the type "client"
 * with the call's own event name as the id.
 */
package com.dc.angry.abstraction.impl.log.operator

/** The SDK's init events. */
object InitEventDelegate {

    @JvmStatic
    fun logInitStart(token: String) = EventLog.log("init", "init_start", mapOf("token" to token))

    @JvmStatic
    fun logInitBaseEnd() = EventLog.log("init", "init_base_end", null)

    @JvmStatic
    fun logInitFinish() = EventLog.log("init", "init_finish", null)

    @JvmStatic
    fun logClientInvokeEvent(event: String, costMs: Long, traceId: String) =
        EventLog.log("client", event, mapOf("cost_ms" to costMs, "trace_id" to traceId))

    @JvmStatic
    fun logClientErrorEvent(e: Throwable, event: String, costMs: Long, traceId: String) =
        EventLog.log("client", event, mapOf("cost_ms" to costMs, "trace_id" to traceId, "error" to e.toString()))
}
