/*
 * Gives every ad SDK event an empty default body, so a listener like ShowResultListener overrides
 * only the events it waits on.
 */
package com.dc.angry.libs_ad_tradplus

import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo

/** An ad's SDK events, for the load and show calls waiting on them; each overrides what it needs. */
interface TradPlusAdListener {
    fun onAdLoaded(adInfo: TPAdInfo) {}
    /**
     * onAdFailed carries only the error, with no ad info.
     */
    fun onAdFailed(adError: TPAdError) {}
    fun onAdClicked(adInfo: TPAdInfo) {}
    fun onAdImpression(adInfo: TPAdInfo) {}
    fun onAdClosed(adInfo: TPAdInfo) {}
    fun onAdReward(adInfo: TPAdInfo) {}
    fun onAdVideoStart(adInfo: TPAdInfo) {}
    fun onAdVideoEnd(adInfo: TPAdInfo) {}
    fun onAdVideoError(adInfo: TPAdInfo, adError: TPAdError) {}
}
