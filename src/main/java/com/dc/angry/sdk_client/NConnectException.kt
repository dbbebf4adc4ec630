/*
 * Builds connection-level NException values, each through a named factory that fixes its own code
 * from 5001 to 5008. The constructor is private, so these factories are the only way to create
 * one.
 */
package com.dc.angry.sdk_client

class NConnectException private constructor(
        code: Int,
        info: String?,
        e: Throwable ? = null): NException(code, info, e) {

    companion object {

        /**
         * Besides setupSPubError, this is the only factory here that keeps a cause.
         * AbsConnectFuture wraps every failed connect in it.
         */
        fun connectSocketFailed(message: String?, e: Throwable ?): NConnectException {
            return NConnectException(5001, message, e)
        }
        fun userDisconnectSocket(message: String?): NConnectException {
            return NConnectException(5002, message)
        }
        fun remoteConnectBreak(message: String?): NConnectException {
            return NConnectException(5003, message)
        }

        fun sPubIllegalError(message: String?): NConnectException {
            return NConnectException(5004, message)
        }

        fun setupSPubError(message: String?, e: Throwable ? = null): NConnectException {
            return NConnectException(5005, message, e)
        }

        fun gatewayRespondError(message: String?): NConnectException {
            return NConnectException(5006, message)
        }

        fun remoteConnectTimeout(message: String?): NConnectException {
            return NConnectException(5007, message)
        }

        fun channelInactiveError(message: String?): NConnectException {
            return NConnectException(5008, message)
        }
    }
}
