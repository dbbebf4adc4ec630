/*
 * Lets a caller register the callback for a connect result.
 */
package com.dc.angry.sdk_client.client

import com.dc.angry.sdk_client.callback.INConnectCallback

interface IConnectFuture {

    fun updateListener(callback: INConnectCallback)

}
