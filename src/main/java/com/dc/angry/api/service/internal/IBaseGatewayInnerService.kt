/*
 * Lets SDK modules await a gateway connection check as a task.
 */
package com.dc.angry.api.service.internal

import com.dc.angry.base.task.ITask

interface IBaseGatewayInnerService {

    /** Connects if need be; a failure is an IGatewayConnectException. */
    fun checkGatewayConnection(): ITask<Unit>
}
