/*
 * Completes a connect future: each method sets the success flag, marks it done and notifies the
 * stored callback.
 */
package com.dc.angry.s_client

import com.dc.angry.sdk_client.client.AbsConnectFuture

class SConnectFuture : AbsConnectFuture(){

    fun connected() {
        isSuccess = true
        isDone = true

        tellCallback()
    }

    fun disconnected(e: Exception) {
        isDone = true
        isSuccess = false
        this.e = e

        tellCallback()
    }
}
