package com.dc.angry.gateway

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dc.angry.api.gateway.IBaseGatewayService.GatewayEx
import com.dc.angry.api.gateway.IBaseGatewayService.GatewayRequestInfo
import com.dc.angry.api.service.external.IGatewayService
import com.dc.angry.base.task.IAwait
import com.dc.angry.base.task.ITask
import com.dc.angry.facade.SDK
import com.dc.angry.stubs.gateway.GatewayServerStandIn
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit

/** Waits for the task's value; its error is thrown as the cause of an ExecutionException. */
fun <T> ITask<T>.get(): T? {
    val future = CompletableFuture<T?>()
    await(object : IAwait<T> {
        override fun onSuccess(t: T?) { future.complete(t) }
        override fun onError(e: Throwable) { future.completeExceptionally(e) }
    })
    return future.get(5, TimeUnit.SECONDS)
}

fun <T> ITask<T>.error(): Throwable = try {
    throw AssertionError("succeeded with ${get()}")
} catch (e: ExecutionException) {
    e.cause!!
}

@RunWith(RobolectricTestRunner::class)
class GatewayServiceTest {
    private lateinit var standIn: GatewayServerStandIn
    private lateinit var gateway: IGatewayService

    @Before
    fun setUp() {
        standIn = GatewayServerStandIn.startOnce()
        SDK.getInstance().init(RuntimeEnvironment.getApplication())
        gateway = SDK.getInstance().getService(IGatewayService::class.java, "")
    }

    private fun request(service: String, path: String, body: JSONObject) = GatewayRequestInfo().apply {
        servicePath = service
        httpPath = path
        setBody(body.toJSONString())
    }

    @Test
    fun distributeSendsTheRequestAndGivesTheServersAnswer() {
        val ask = JSONObject().fluentPut("doc_type", "privacy_policy").fluentPut("language_code", "zh-tw").fluentPut("version", "")
        val answer = JSON.parseObject(gateway.distribute(request("dc-update", "sdk/GetDocumentUrl", ask)).get()!!.body)
        assertEquals(0, answer.getIntValue("code"))
        assertEquals("2.1.0", answer.getJSONObject("data").getString("new_version"))
        assertEquals(ask.toJSONString(), standIn.bodies("sdk/GetDocumentUrl").last())

        standIn.failWith("sdk/CreateOrder", 503)
        val ex = gateway.distribute(request("dc-pay", "sdk/CreateOrder", JSONObject())).error() as GatewayEx
        standIn.clearFailures()
        assertEquals(503, ex.code)
    }
}
