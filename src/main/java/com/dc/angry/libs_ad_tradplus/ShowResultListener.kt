/*
 * Bridges one interstitial show from the ad's listener events to a single TradPlusResultShow
 * callback.
 */
package com.dc.angry.libs_ad_tradplus

import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo

/**
 * Waits on one show of an interstitial: reports its close (an interstitial has no reward) or its
 * video error, and unregisters itself from the ad at that point.
 */
class ShowResultListener(
    private val callback: (TradPlusResultShow) -> Unit,
    private val ad: TradPlusInterstitial
) : TradPlusAdListener {
    override fun onAdClosed(adInfo: TPAdInfo) {
        // Both handlers unregister first and then report, so the callback runs with this listener
        // already off the ad.
        ad.unregisterListeners(this)
        // rewarded is false, so TradPlusManager.show never reports a reward for this close.
        callback(ShowClosed(ad.adType, ad.adUnitId, adInfo, false))
    }

    override fun onAdVideoError(adInfo: TPAdInfo, adError: TPAdError) {
        ad.unregisterListeners(this)
        callback(ShowFailed(ad.adType, ad.adUnitId, adError))
    }
}
