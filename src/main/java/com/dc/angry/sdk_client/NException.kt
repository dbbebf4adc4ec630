package com.dc.angry.sdk_client

/** A client failure with its code; info is the message, e the cause. */
open class NException(val code: Int, info: String?, e: Throwable?) : Exception(info, e)
