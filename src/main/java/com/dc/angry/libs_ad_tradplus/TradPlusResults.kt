/*
 * Sealed result types for an ad's load and show, plus two () -> Unit actions that build a load
 * result only when run.
 */
package com.dc.angry.libs_ad_tradplus

import com.dc.angry.libs_ad_tradplus.api.ITradPlusAd
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo

/** How a load ended. */
sealed class TradPlusResultLoad

/**
 * timeout is the seconds given to loadAd; TradPlusManager.load puts it in its message, so 5 gives
 * "no ad within 5s".
 */
class LoadTimeout(val adType: TradPlusAdType, val adUnitId: String, val timeout: Int) : TradPlusResultLoad()

class LoadSuccess(val adType: TradPlusAdType, val adUnitId: String, val adInfo: TPAdInfo) : TradPlusResultLoad()

/**
 * TradPlusManager.load passes adError's errorCode and errorMsg to its caller.
 */
class LoadFailed(val adType: TradPlusAdType, val adUnitId: String, val adError: TPAdError) : TradPlusResultLoad()

/** Reports the ad's load success to the callback when run. */
class LoadSuccessAction(
    private val callback: (TradPlusResultLoad) -> Unit,
    private val ad: ITradPlusAd,
    private val adInfo: TPAdInfo
) : () -> Unit {
    /**
     * adType and adUnitId are read from the ad at invoke time, not when the action is built.
     */
    override fun invoke() = callback(LoadSuccess(ad.adType, ad.adUnitId, adInfo))
}

/** Reports the ad's load failure to the callback when run. */
class LoadFailureAction(
    private val callback: (TradPlusResultLoad) -> Unit,
    private val ad: ITradPlusAd,
    private val adError: TPAdError
) : () -> Unit {
    /**
     * As in LoadSuccessAction, the error is fixed when built, while the ad's type and unit id are
     * read at invoke.
     */
    override fun invoke() = callback(LoadFailed(ad.adType, ad.adUnitId, adError))
}

/**
 * How a show ended. An ad reports ShowInvalid, ShowClosed or ShowFailed; TradPlusManager turns
 * ShowClosed into ShowCloseWithReward, ShowCancelWatch or ShowCloseWithoutReward.
 */
sealed class TradPlusResultShow

/** Nothing was shown: the ad was not ready (no type when the ref names no ad). */
class ShowInvalid(val adType: TradPlusAdType?, val adUnitId: String) : TradPlusResultShow()

/** rewarded: the reward came before the close. */
class ShowClosed(val adType: TradPlusAdType, val adUnitId: String, val adInfo: TPAdInfo, val rewarded: Boolean) :
    TradPlusResultShow()

/**
 * TradPlusManager returns it unchanged after calling the listener's adOpenFailure.
 */
class ShowFailed(val adType: TradPlusAdType, val adUnitId: String, val adError: TPAdError) : TradPlusResultShow()

/** A reward ad closed after its reward. */
class ShowCloseWithReward(val adType: TradPlusAdType, val adUnitId: String, val adInfo: TPAdInfo) : TradPlusResultShow()

/** An interstitial closed. */
class ShowCloseWithoutReward(val adType: TradPlusAdType, val adUnitId: String, val adInfo: TPAdInfo) :
    TradPlusResultShow()

/** A reward ad closed before its reward. */
class ShowCancelWatch(val adType: TradPlusAdType, val adUnitId: String, val adInfo: TPAdInfo) : TradPlusResultShow()
