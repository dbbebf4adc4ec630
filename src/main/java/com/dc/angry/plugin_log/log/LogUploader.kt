package com.dc.angry.plugin_log.log

import com.alibaba.fastjson.JSON
import com.dc.angry.api.gateway.IBaseGatewayService
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.IGatewayService
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.plugin_log.api.IUploader

/**
 * Sends beans through the gateway as {"store": storeName, "events": [...]}. The first commit does
 * not show what isTest and the upload flag change, so every upload is the same request.
 */
class LogUploader<T>(isTest: Boolean?) : IUploader {

    override fun upload(storeName: String, beans: List<*>, flag: Boolean): ITask<*> =
        Tasker.empty<Unit>().taskMap {
            val request = IBaseGatewayService.GatewayRequestInfo()
            request.servicePath = "dc-log"
            request.httpPath = "sdk/UploadEvents"
            request.setBody(JSON.toJSONString(mapOf("store" to storeName, "events" to beans)))
            ServiceFinderProxy.findService(IGatewayService::class.java).distribute(request)
        }.toTask()
}
