/*
 * Logs the start, success and failure of a third-party sign-in under the type "login".
 */
package com.dc.angry.abstraction.impl.log.operator

/** The third-party sign-in events. */
object LoginEventDelegate {

    @JvmStatic
    fun logLoginThirdStart() = EventLog.log("login", "third_start", null)

    /**
     * A null uid is logged as a null value.
     */
    @JvmStatic
    fun logLoginThirdSuccess(uid: String?) = EventLog.log("login", "third_success", mapOf("uid" to uid))

    @JvmStatic
    fun logLoginThirdError(stackTrace: String) = EventLog.log("login", "third_error", mapOf("stack" to stackTrace))
}
