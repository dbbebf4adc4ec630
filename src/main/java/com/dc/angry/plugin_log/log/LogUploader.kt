/*
 * Turns one store's beans into a JSON request for the gateway's dc-log service at
 * sdk/UploadEvents, built inside the returned task; BaseLogger removes the beans only when that
 * task succeeds.
 */
package com.dc.angry.plugin_log.log

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dc.angry.api.gateway.IBaseGatewayService
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.IGatewayService
import com.dc.angry.api.service.internal.IPackageInnerService
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.plugin_log.api.IUploader

/**
 * Sends beans through the gateway as {"store": storeName, "events": [...]}. The event payload of
 * IPackageInnerService goes under "payload": once beside "events" when isEventPayloadHeader() is
 * true, else in each event. isTest and the upload flag do not change the request.
 */
class LogUploader<T>(isTest: Boolean?) : IUploader {

    override fun upload(storeName: String, beans: List<*>, flag: Boolean): ITask<*> =
        Tasker.empty<Unit>().taskMap {
            val packageService = ServiceFinderProxy.findService(IPackageInnerService::class.java)
            val payload = packageService.eventPayload
            // Read on every upload, so the payload's placement can differ between batches.
            val body = if (packageService.isEventPayloadHeader) {
                // Example: store "event", payload P and beans [a, b] give
                // {"store":"event","payload":P,"events":[a,b]}.
                mapOf("store" to storeName, "payload" to payload, "events" to beans)
            } else {
                // Each bean must serialize to a JSON object for the cast; fluentPut then adds P
                // under "payload", so {"id":1} becomes {"id":1,"payload":P}, replacing any payload
                // the bean had.
                mapOf("store" to storeName, "events" to beans.map { (JSON.toJSON(it) as JSONObject).fluentPut("payload", payload) })
            }
            val request = IBaseGatewayService.GatewayRequestInfo()
            request.servicePath = "dc-log"
            request.httpPath = "sdk/UploadEvents"
            request.setBody(JSON.toJSONString(body))
            ServiceFinderProxy.findService(IGatewayService::class.java).distribute(request)
        }.toTask()
}
