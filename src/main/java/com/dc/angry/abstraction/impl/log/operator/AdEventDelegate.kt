package com.dc.angry.abstraction.impl.log.operator

import com.dc.angry.abstraction.impl.log.AKLogger

/** The ad events. */
object AdEventDelegate {

    @JvmStatic
    fun logAdLoadSuccess(
        tag: String, ref: String, adSourceName: String?, adUnitId: String, placement: String,
        requestId: String?, adSourceId: String?, adType: String
    ) = AKLogger.info("ad load success $tag $ref $adSourceName $adUnitId $placement $requestId $adSourceId $adType")

    @JvmStatic
    fun logAdGetPrice(
        tag: String, ref: String, adSourceName: String?, adUnitId: String, placement: String,
        requestId: String?, adSourceId: String?, currency: String?, price: String?, ecpmPrecision: String?,
        adType: String, ecpm: String?, ecpmcny: String?, ecpmLevel: String?
    ) = AKLogger.info(
        "ad price $tag $ref $adSourceName $adUnitId $placement $requestId $adSourceId $currency $price " +
            "$ecpmPrecision $adType $ecpm $ecpmcny $ecpmLevel"
    )

    @JvmStatic
    fun logAdPlayStart(ref: String) = AKLogger.info("ad play start $ref")

    @JvmStatic
    fun logAdPlayCancel(ref: String) = AKLogger.info("ad play cancel $ref")

    @JvmStatic
    fun logAdPlayFinish(ref: String) = AKLogger.info("ad play finish $ref")
}
