/*
 * Each call names the ad by the ref TradPlusManager.create returned, plus its type and unit id.
 */
package com.dc.angry.libs_ad_tradplus

import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo

/** What happened to the ad behind a ref, as TradPlusManager reports it to the registered listener. */
interface TradPlusListener {
    /**
     * Only successful loads reach here; failures and timeouts go to load's callback alone.
     */
    fun adLoadSuccess(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo)
    /**
     * Sent on the ad's close, just before that close's outcome, not when the ad appears.
     */
    fun adOpenSuccess(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo)
    /**
     * adInfo is an empty TPAdInfo, since a failed show has none.
     */
    fun adOpenFailure(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo, adError: TPAdError)

    /** A reward ad closed before its reward. */
    fun adCancelWatch(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo)
    fun adRewardEarn(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo)

    /** An interstitial closed. */
    fun adCloseWithoutReward(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo)
}
