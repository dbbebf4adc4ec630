/*
 * Runs one purchase for an AbsConsumePayDelegate and reports the outcome through the given await
 * instead of returning it. The flow is: check for an unconsumed order, log start events, create a
 * server order, run the platform payment, then post-process. Hooks before and after order creation
 * and before and after payment sit between these steps. The helpers PayEventDelegate,
 * TempOldEventDelegate and BigDataPayEventDelegate each receive matching start, success, cancel or
 * failure events. Errors from any step are caught and passed to await.onError.
 */
package com.dc.angry.abstraction.abs.pay

import android.app.Activity
import com.dc.angry.abstraction.impl.log.operator.BigDataPayEventDelegate
import com.dc.angry.abstraction.impl.log.operator.PayEventDelegate
import com.dc.angry.abstraction.impl.log.operator.TempOldEventDelegate
import com.dc.angry.api.bean.pay.NativeProductInfo
import com.dc.angry.api.bean.service.pay.data.PayOrderInfo
import com.dc.angry.api.interfaces.pay.IProductManager
import com.dc.angry.api.service.external.IPayService
import com.dc.angry.base.task.IAwait
import com.dc.angry.utils.common.MapUtils

/**
 * clientProduct and role are nullable but are dereferenced with !!, so a null throws
 * NullPointerException, which the outer catch passes to await.onError.
 */
suspend fun <T> AbsConsumePayDelegate<T>.payAfterCheck(
    clientProduct: IPayService.ClientProduct?,
    await: IAwait<PayOrderInfo>,
    nativeProduct: NativeProductInfo,
    role: IPayService.Role?,
    traceId: String,
    bigDataPayload: Map<String, Any>,
    activity: Activity,
    payload: String?
) {

    try {
        // This check runs before any event is logged, so a recovered order produces no start,
        // success or failure events.
        val hasUnconsumed = MapUtils.forTask(checkUnconsumedOrder(clientProduct!!.productId))
        // A pending unconsumed order is consumed and reported instead of starting a new purchase
        if (hasUnconsumed) {
            val orderInfo = MapUtils.forTask(consumeOrder(clientProduct.productId, true))
            // Marks the recovered order and sets its payType to this delegate's serviceProvider,
            // so the caller can tell it apart from a fresh purchase.
            orderInfo.setIsUnconsumed(true)
            orderInfo.payType = serviceProvider
            await.onSuccess(orderInfo)
            return
        }

        PayEventDelegate.logProcessStart(serviceProvider, nativeProduct, role, traceId)
        TempOldEventDelegate.getInstance()
            .payStart(serviceProvider, payDimensionFlag, role)
        BigDataPayEventDelegate.payStart(bigDataPayload)

        beforeCreateOrder(activity, role!!, nativeProduct, traceId)
        val createdOrder =

            try {
                MapUtils.forTask(
                    mPayHelper.createOrder(
                        serviceProvider, nativeProduct, role, payload,
                        payDimensionFlag,
                        generateChannelData(nativeProduct, role), mProductMgr as IProductManager?,
                        bigDataPayload,
                        traceId
                    )
                )
            } catch (t: Throwable) {
                // Creation failures are converted here, then reach the outer catch. The platform
                // payment is never started for them.
                throw convertCreateOrderError(t)
            }

        afterCreateOrder(createdOrder)
        val orderId = createdOrder.order_id

        beforePlatformPay(createdOrder)
        val platformResult =
            try {
                PayEventDelegate.logStartThirdPay(serviceProvider, nativeProduct, orderId, traceId)
                // The success events are logged in also, so they fire only when platformPay
                // returns normally.
                platformPay(activity, role, nativeProduct, createdOrder, payload)
                    .also {
                        PayEventDelegate.logThirdPaySuccess(
                            serviceProvider,
                            nativeProduct,
                            orderId,
                            traceId
                        )
                        TempOldEventDelegate.getInstance().purchaseSuccess(
                            serviceProvider, payDimensionFlag, role, orderId
                        )
                        BigDataPayEventDelegate.purchaseSuccess(orderId, bigDataPayload, payDimensionFlag)
                    }
            } catch (e: Exception) {
                // A PayEx with code 906011 goes to the cancel events. Any other exception goes to
                // the failure events, with its message or the exception attached.
                if (e is IPayService.PayEx && e.code == 906011) {
                    PayEventDelegate.logThirdPayCanceled(
                        serviceProvider,
                        nativeProduct,
                        orderId,
                        traceId
                    )
                    TempOldEventDelegate.getInstance().purchaseCanceled(
                        serviceProvider, payDimensionFlag, role, orderId
                    )
                    BigDataPayEventDelegate.purchaseCanceled(orderId, bigDataPayload, payDimensionFlag)
                } else {
                    PayEventDelegate.logThirdPayFailed(
                        serviceProvider,
                        nativeProduct,
                        orderId,
                        traceId,
                        e.message
                    )
                    TempOldEventDelegate.getInstance()
                        .purchaseFailed(serviceProvider, payDimensionFlag, role, orderId, e)
                    BigDataPayEventDelegate.purchaseFailed(orderId, e, bigDataPayload, payDimensionFlag)
                }
                // A PayEx is rethrown unchanged, and any other Exception is wrapped by
                // PAY_PURCHASE_ERROR. A non-Exception Throwable skips this block and its events
                // but still reaches await.onError.
                throw if (e is IPayService.PayEx) e else IPayService.PayExFactory.PAY_PURCHASE_ERROR.create(
                    e
                )
            }

        val result =
            afterPlatformPay(nativeProduct, role, createdOrder, platformResult, bigDataPayload, traceId)
                .apply {
                    // The product id always comes from the client product. The caller's payload is
                    // used only when afterPlatformPay left one that is null or blank. For example,
                    // a result payload of "" and a caller payload of "abc" give "abc".
                    productId = clientProduct.productId
                    if (this.payload.isNullOrBlank()) {
                        this.payload = payload
                    }
                }

        await.onSuccess(result)
    } catch (e: Throwable) {
        await.onError(e)
    }
}
