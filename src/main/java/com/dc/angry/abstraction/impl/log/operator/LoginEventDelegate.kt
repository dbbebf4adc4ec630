package com.dc.angry.abstraction.impl.log.operator

import com.dc.angry.abstraction.impl.log.AKLogger

/** The third-party sign-in events. */
object LoginEventDelegate {

    @JvmStatic
    fun logLoginThirdStart() = AKLogger.info("login third start")

    @JvmStatic
    fun logLoginThirdSuccess(uid: String?) = AKLogger.info("login third success $uid")

    @JvmStatic
    fun logLoginThirdError(stackTrace: String) = AKLogger.error("login third error $stackTrace")
}
