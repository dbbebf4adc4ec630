/*
 * Base for connect futures: subclasses set isDone, isSuccess and e, then call tellCallback, which
 * reports the outcome to the stored callback and clears it.
 */
package com.dc.angry.sdk_client.client

import com.dc.angry.sdk_client.NConnectException
import com.dc.angry.sdk_client.callback.INConnectCallback

abstract class AbsConnectFuture: IConnectFuture {
    @Volatile protected var isDone = false
    @Volatile protected var isSuccess = false
    protected var callback: INConnectCallback ? = null
    protected var e: Throwable ? = null

    override fun updateListener(callback: INConnectCallback) {
        this.callback = callback

        // A listener registered after completion is told at once, so the result is not lost when
        // the connect finishes first.
        if (this.isDone) {
            tellCallback()
        }
    }

    @Synchronized
    protected fun tellCallback() {
        if (this.isSuccess) {
            this.callback ?.onConnected()
        } else {
            val info = if (this.e != null) this.e !!.message else "连接失败，未知异常"
            this.callback ?.onDisconnected(NConnectException.connectSocketFailed(info, e))
        }
        this.callback = null
    }
}
