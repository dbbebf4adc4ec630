/*
 * Each method sends one named event to IBigDataMonitorService. The purchase outcomes add the order
 * id and pay dimension flag to the caller's payload.
 */
package com.dc.angry.abstraction.impl.log.operator

import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.IBigDataMonitorService

/** The purchase events for the big-data monitor: the caller's payload plus the order. */
object BigDataPayEventDelegate {

    @JvmStatic
    fun payStart(payload: Map<String, Any>) = monitor("pay_start", payload)

    @JvmStatic
    fun purchaseSuccess(orderId: String, payload: Map<String, Any>, flag: Int) =
        monitor("purchase_success", payload + mapOf("order_id" to orderId, "pay_dimension_flag" to flag))

    @JvmStatic
    fun purchaseCanceled(orderId: String, payload: Map<String, Any>, flag: Int) =
        monitor("purchase_canceled", payload + mapOf("order_id" to orderId, "pay_dimension_flag" to flag))

    /**
     * The error goes in as its toString.
     */
    @JvmStatic
    fun purchaseFailed(orderId: String, e: Exception, payload: Map<String, Any>, flag: Int) =
        monitor("purchase_failed", payload + mapOf("order_id" to orderId, "pay_dimension_flag" to flag, "error" to e.toString()))

    /**
     * If no monitor service is found, the safe call drops the event; before the dispatcher is set
     * up, findService throws.
     */
    private fun monitor(name: String, data: Map<String, Any>) =
        ServiceFinderProxy.findService(IBigDataMonitorService::class.java)?.doMonitor(name, data)
}
