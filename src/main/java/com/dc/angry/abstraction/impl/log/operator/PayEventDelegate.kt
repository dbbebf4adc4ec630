/*
 * Logs purchase steps under the type "pay". The start event carries the whole product and role
 * objects, and the role may be null. The third-party steps share one map layout built by third.
 */
package com.dc.angry.abstraction.impl.log.operator

import com.dc.angry.api.bean.pay.NativeProductInfo
import com.dc.angry.api.service.external.IPayService

/** The steps of a purchase. */
object PayEventDelegate {

    @JvmStatic
    fun logProcessStart(sp: String, product: NativeProductInfo, role: IPayService.Role?, traceId: String) =
        EventLog.log("pay", "process_start", mapOf("pay_type" to sp, "product" to product, "role" to role, "trace_id" to traceId))

    @JvmStatic
    fun logStartThirdPay(sp: String, product: NativeProductInfo, orderId: String, traceId: String) =
        third("third_pay_start", sp, product, orderId, traceId)

    @JvmStatic
    fun logThirdPaySuccess(sp: String, product: NativeProductInfo, orderId: String, traceId: String) =
        third("third_pay_success", sp, product, orderId, traceId)

    @JvmStatic
    fun logThirdPayCanceled(sp: String, product: NativeProductInfo, orderId: String, traceId: String) =
        third("third_pay_canceled", sp, product, orderId, traceId)

    @JvmStatic
    fun logThirdPayFailed(sp: String, product: NativeProductInfo, orderId: String, traceId: String, msg: String?) =
        third("third_pay_failed", sp, product, orderId, traceId, msg)

    /**
     * msg defaults to null, so only the failure event carries a message; the other events still
     * have the key, with a null value.
     */
    private fun third(eventId: String, sp: String, product: NativeProductInfo, orderId: String, traceId: String, msg: String? = null) =
        EventLog.log(
            "pay", eventId,
            mapOf("pay_type" to sp, "product" to product, "order_id" to orderId, "trace_id" to traceId, "message" to msg)
        )
}
