/*
 * An abstract purchase flow for a pay plugin. It has abstract steps for checking and consuming
 * unpaid-off orders, paying in the store and finishing after payment, plus open hooks around order
 * creation that default to doing nothing or passing the error through. The plugin's product
 * manager and an IPayHelper are kept on the instance. Only the store payment and the step after it
 * are suspend functions.
 */
package com.dc.angry.abstraction.abs.pay

import android.app.Activity
import com.dc.angry.api.bean.pay.NativeProductInfo
import com.dc.angry.api.bean.service.pay.data.PayOrderInfo
import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.IPayService
import com.dc.angry.api.service.helper.IPayHelper
import com.dc.angry.base.task.ITask

/**
 * A pay plugin's purchase steps around its store; payAfterCheck runs them. T is what the store's
 * platformPay gives back. The plugin subclasses it and implements the store's part.
 */
abstract class AbsConsumePayDelegate<T> {

    /** The pay plugin's name; it becomes the order's payType. */
    abstract val serviceProvider: String

    /**
     * Reported together with purchase events.
     */
    abstract val payDimensionFlag: Int

    /** Whatever product manager the plugin keeps; it goes to createOrder as an IProductManager. */
    var mProductMgr: Any? = null

    /**
     * The dispatcher injects the IPayHelper into [payHelper] when the subclass is a registered
     * service; a delegate that the plugin creates itself looks it up the first time it is used.
     */
    var mPayHelper: IPayHelper
        get() = payHelper ?: ServiceFinderProxy.findService(IPayHelper::class.java).also { payHelper = it }
        set(value) {
            payHelper = value
        }
    private var payHelper: IPayHelper? = null

    /** True when a paid order for the product was never consumed. */
    abstract fun checkUnconsumedOrder(productId: String): ITask<Boolean>

    /**
     * isUnconsumed is the answer from checkUnconsumedOrder, given as a flag.
     */
    abstract fun consumeOrder(productId: String, isUnconsumed: Boolean): ITask<PayOrderInfo>

    open fun beforeCreateOrder(activity: Activity, role: IPayService.Role, product: NativeProductInfo, traceId: String) {}

    /** The plugin's own data for the order. */
    open fun generateChannelData(product: NativeProductInfo, role: IPayService.Role): Map<String, Any>? = null

    /**
     * By default the creation error comes back unchanged.
     */
    open fun convertCreateOrderError(t: Throwable): Throwable = t

    open fun afterCreateOrder(order: IPayHelper.CreatedOrder) {}

    open fun beforePlatformPay(order: IPayHelper.CreatedOrder) {}

    /** Pays the order in the store; a PayEx with code 906011 means the user cancelled. */
    abstract suspend fun platformPay(
        activity: Activity, role: IPayService.Role, product: NativeProductInfo,
        order: IPayHelper.CreatedOrder, payload: String?
    ): T

    /**
     * Turns the store's result into the PayOrderInfo the game receives; bigDataPayload is the map
     * of extra data for the big-data events.
     */
    abstract suspend fun afterPlatformPay(
        product: NativeProductInfo, role: IPayService.Role, order: IPayHelper.CreatedOrder, result: T,
        bigDataPayload: Map<String, Any>, traceId: String
    ): PayOrderInfo
}
