/*
 * A single shared instance that logs purchase outcomes under the type "old_pay".
 */
package com.dc.angry.abstraction.impl.log.operator

import com.dc.angry.api.service.external.IPayService

/** The purchase events in the older form, by pay type, pay dimension and role. */
class TempOldEventDelegate private constructor() {

    companion object {
        /**
         * The private constructor makes this the only instance.
         */
        private val instance = TempOldEventDelegate()

        @JvmStatic
        fun getInstance() = instance
    }

    /**
     * There is no order yet at the start, so order_id is logged as null.
     */
    fun payStart(sp: String, flag: Int, role: IPayService.Role?) = log("pay_start", sp, flag, role, null)

    fun purchaseSuccess(sp: String, flag: Int, role: IPayService.Role, orderId: String) =
        log("purchase_success", sp, flag, role, orderId)

    fun purchaseCanceled(sp: String, flag: Int, role: IPayService.Role, orderId: String) =
        log("purchase_canceled", sp, flag, role, orderId)

    /**
     * Only failures fill the error key, with the exception's toString.
     */
    fun purchaseFailed(sp: String, flag: Int, role: IPayService.Role, orderId: String, e: Exception) =
        log("purchase_failed", sp, flag, role, orderId, e.toString())

    private fun log(eventId: String, sp: String, flag: Int, role: IPayService.Role?, orderId: String?, error: String? = null) =
        EventLog.log(
            "old_pay", eventId,
            mapOf("pay_type" to sp, "pay_dimension_flag" to flag, "role" to role, "order_id" to orderId, "error" to error)
        )
}
