/*
 * The private constructor leaves dataParseProtoBufError as the only way to build one, always with
 * code 6001.
 */
package com.dc.angry.sdk_client

/** Data that arrived but could not be read. */
class NSocketDataException private constructor(code: Int, info: String?, e: Throwable?) : NException(code, info, e) {

    companion object {
        fun dataParseProtoBufError(message: String, e: Throwable): NSocketDataException {
            return NSocketDataException(6001, message, e)
        }
    }
}
