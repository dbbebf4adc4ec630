/*
 * Drives AbsConsumePayDelegate.payAfterCheck against the test gateway server through a fake store
 * delegate, and checks what reaches IAwait and which pay events are uploaded. Each test starts
 * payAfterCheck as a coroutine, then waitFor polls until onSuccess or onError has filled in the
 * result. StoreDelegate decides the store's side: whether an unconsumed order exists, and whether
 * platformPay throws after recording the order id. The server's CreateOrder bodies count the
 * orders made, failWith makes CreateOrder answer with an error, and clear undoes that after each
 * test.
 */
package com.dc.angry.abstraction.abs.pay

import android.app.Activity
import com.alibaba.fastjson.JSON
import com.dc.angry.api.bean.pay.NativeProductInfo
import com.dc.angry.api.bean.service.pay.data.PayOrderInfo
import com.dc.angry.api.gateway.IBaseGatewayService.GatewayEx
import com.dc.angry.api.service.external.IPayService.ClientProduct
import com.dc.angry.api.service.external.IPayService.PayEx
import com.dc.angry.api.service.external.IPayService.PayExFactory
import com.dc.angry.api.service.external.IPayService.Role
import com.dc.angry.api.service.helper.IPayHelper.CreatedOrder
import com.dc.angry.base.task.IAwait
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.extras
import com.dc.angry.startWithGateway
import com.dc.angry.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

@RunWith(RobolectricTestRunner::class)
class PayAfterCheckTest {
    /**
     * The activity is never shown; it is only handed through to platformPay.
     */
    private val server = startWithGateway()
    private val activity = Robolectric.buildActivity(Activity::class.java).get()

    /** A pay plugin's delegate over a store that pays, or fails with [failure]. */
    private class StoreDelegate(val unconsumed: Boolean = false, val failure: Exception? = null) : AbsConsumePayDelegate<String>() {
        override val serviceProvider = "test_store"
        override val payDimensionFlag = 1
        val paidOrders = mutableListOf<String>()
        // true makes the flow consume the existing order instead of creating one, as
        // unconsumedOrderIsConsumedWithoutANewOrder checks.
        override fun checkUnconsumedOrder(productId: String): ITask<Boolean> = Tasker.success(unconsumed)
        override fun consumeOrder(productId: String, isUnconsumed: Boolean): ITask<PayOrderInfo> = Tasker.success(PayOrderInfo())
        // The message "no order" is what failedOrderAndMissingProductOrRoleEndInOnError asserts,
        // with the gateway error as the cause.
        override fun convertCreateOrderError(t: Throwable) = IllegalStateException("no order", t)
        override suspend fun platformPay(activity: Activity, role: Role, product: NativeProductInfo, order: CreatedOrder, payload: String?) =
            order.order_id.also { paidOrders.add(it); failure?.let { e -> throw e } }
        override suspend fun afterPlatformPay(
            product: NativeProductInfo, role: Role, order: CreatedOrder, result: String, bigDataPayload: Map<String, Any>, traceId: String
        ) = PayOrderInfo().apply { payType = serviceProvider }
    }

    private fun pay(delegate: StoreDelegate, product: ClientProduct? = ClientProduct("gem"), role: Role? = Role("role-1")): Result<PayOrderInfo> {
        var result: Result<PayOrderInfo>? = null
        val await = object : IAwait<PayOrderInfo> {
            override fun onSuccess(t: PayOrderInfo) { result = Result.success(t) }
            override fun onError(e: Throwable) { result = Result.failure(e) }
        }
        suspend {
            delegate.payAfterCheck(product, await, NativeProductInfo("store.gem"), role, "trace-1", mapOf("k" to "v"), activity, "payload-1")
        }.startCoroutine(Continuation(EmptyCoroutineContext) {})
        waitFor("pay result") { result != null }
        return result!!
    }

    /**
     * Counts the CreateOrder requests the server has received so far, for before-and-after
     * comparisons.
     */
    private fun orders() = server.bodies("sdk/CreateOrder").size

    @After
    fun clear() = server.clearFailures()

    @Test
    fun purchaseCreatesAnOrderAndPaysIt() {
        val delegate = StoreDelegate()
        val info = pay(delegate).getOrThrow()
        assertEquals("gem", info.productId)
        assertEquals("payload-1", info.payload)
        // The last CreateOrder body is the one this payment sent, and its role must carry the role
        // id passed to pay.
        val order = JSON.parseObject(server.bodies("sdk/CreateOrder").last())
        assertEquals("role-1", order.getJSONObject("role")["roleId"])
        assertEquals(1, delegate.paidOrders.size)
        // Events are uploaded asynchronously, so they are polled; third_pay_success must mention
        // this payment's order id.
        waitFor("pay events") {
            server.extras("pay", "process_start").isNotEmpty() &&
                server.extras("pay", "third_pay_success").any { it.toString().contains(delegate.paidOrders[0]) }
        }
    }

    @Test
    fun unconsumedOrderIsConsumedWithoutANewOrder() {
        val before = orders()
        val info = pay(StoreDelegate(unconsumed = true)).getOrThrow()
        assertTrue(info.isUnconsumed)
        assertEquals("test_store", info.payType)
        // The order count is unchanged, so consuming went through without a CreateOrder request.
        assertEquals(before, orders())
    }

    @Test
    fun cancelledAndFailedStorePaymentsEndInPayEx() {
        val cancel = PayEx(906011, "cancelled", null)
        // A PayEx thrown by the store comes back as the very same object.
        assertSame(cancel, pay(StoreDelegate(failure = cancel)).exceptionOrNull())
        val broken = IllegalStateException("store down")
        // Any other store exception is wrapped in a PayEx with PAY_PURCHASE_ERROR's code and the
        // original as its cause.
        val failed = pay(StoreDelegate(failure = broken)).exceptionOrNull() as PayEx
        assertEquals(PayExFactory.PAY_PURCHASE_ERROR.code, failed.code)
        assertSame(broken, failed.cause)
        waitFor("cancel and failure events") {
            server.extras("pay", "third_pay_canceled").isNotEmpty() &&
                server.extras("pay", "third_pay_failed").any { it.toString().contains("store down") }
        }
    }

    @Test
    fun failedOrderAndMissingProductOrRoleEndInOnError() {
        // CreateOrder answers 500, so the flow fails before the store is reached, as the empty
        // paidOrders shows.
        server.failWith("sdk/CreateOrder", 500)
        val delegate = StoreDelegate()
        val error = pay(delegate).exceptionOrNull()!!
        assertEquals("no order", error.message)
        assertTrue(error.cause is GatewayEx)
        assertTrue(delegate.paidOrders.isEmpty())
        // A null product or role ends in onError with a NullPointerException instead of escaping
        // the coroutine.
        assertTrue(pay(delegate, product = null).exceptionOrNull() is NullPointerException)
        assertTrue(pay(delegate, role = null).exceptionOrNull() is NullPointerException)
    }
}
