/*
 * Wraps an SDK interstitial ad unit, turning its callback events into one-shot results for load
 * and show requests. This object is the SDK's only ad listener, and it passes each event to a copy
 * of the currently registered TradPlusAdListeners. loadAd and showAd each register a listener for
 * their request. loadAd races a countdown timer against the load outcome and uses Once so the
 * caller gets exactly one result. The per-layer load listener only logs.
 */
package com.dc.angry.libs_ad_tradplus

import android.app.Activity
import android.os.CountDownTimer
import com.dc.angry.libs_ad_tradplus.api.ITradPlusAd
import com.dc.angry.libs_ad_tradplus.utils.Logger
import com.dc.angry.libs_ad_tradplus.utils.Once
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.open.LoadAdEveryLayerListener
import com.tradplus.ads.open.interstitial.InterstitialAdListener
import com.tradplus.ads.open.interstitial.TPInterstitial

class TradPlusInterstitial(
    activity: Activity,
    override val adUnitId: String
) : InterstitialAdListener, ITradPlusAd {

    override val adType: TradPlusAdType = TradPlusAdType.INTERSTITIAL
    /**
     * Shared between the SDK's callbacks and the request methods. Every access goes through the
     * three helpers below, which lock on this list.
     */
    private val listeners = ArrayList<TradPlusAdListener>()

    private var interstitial: TPInterstitial = TPInterstitial(activity, adUnitId).apply {
        setAdListener(this@TradPlusInterstitial)
        // Every per-layer and bidding event is only logged; none of them affects the load result.
        setAllAdLoadListener(object : LoadAdEveryLayerListener {
            override fun oneLayerLoaded(adInfo: TPAdInfo?) {
                Logger.d("TradPlusInterstitial", "oneLayerLoaded")
            }

            override fun oneLayerLoadStart(adInfo: TPAdInfo?) {
                Logger.d("TradPlusInterstitial", "oneLayerLoadStart")
            }

            override fun oneLayerLoadFailed(tpAdError: TPAdError?, adInfo: TPAdInfo?) {
                Logger.d("TradPlusInterstitial", "oneLayerLoadFailed: errorCode = ${tpAdError?.errorCode}, errorMsg = ${tpAdError?.errorMsg}")
            }

            override fun onAdStartLoad(adUnitId: String?) {
                Logger.d("TradPlusInterstitial", "onAdStartLoad: adUnitId = $adUnitId")
            }

            override fun onAdIsLoading(adUnitId: String?) {
                Logger.d("TradPlusInterstitial", "onAdIsLoading: adUnitId = $adUnitId")
            }

            override fun onAdAllLoaded(isSuccess: Boolean) {
                Logger.d("TradPlusInterstitial", "onAdAllLoaded: isSuccess = $isSuccess")
            }

            override fun onBiddingStart(tpAdInfo: TPAdInfo?) {
                Logger.d("TradPlusInterstitial", "onBiddingStart")
            }

            override fun onBiddingEnd(tpAdInfo: TPAdInfo?, tpAdError: TPAdError?) {
                Logger.d("TradPlusInterstitial", "onBiddingEnd: errorCode = ${tpAdError?.errorCode}, errorMsg = ${tpAdError?.errorMsg}")
            }
        })
    }

    /**
     * The timeout is in seconds. With the interval equal to the total length, onTick does nothing
     * useful and onFinish fires once; for example, timeout = 5 gives 5000 ms.
     */
    override fun loadAd(timeout: Int, callback: (TradPlusResultLoad) -> Unit) {
        val once = Once()
        val timer = object : CountDownTimer(1000L * timeout, 1000L * timeout) {
            override fun onTick(millisUntilFinished: Long) {
            }
            override fun onFinish() {
                // Once lets only the first of timeout, success or failure reach the callback.
                // After a timeout the load listener stays registered until a later loaded or
                // failed event removes it.
                once {
                    callback.invoke(LoadTimeout(adType, adUnitId, timeout))
                }
            }
        }

        // The timer starts before the listener is registered and the load begins.
        timer.start()
        registerListeners(object : TradPlusAdListener {
            override fun onAdLoaded(adInfo: TPAdInfo) {
                // Each path removes its own listener and cancels the timer before reporting
                // through once, so a late timer finish cannot add a second result.
                unregisterListeners(this)
                timer.cancel()
                once(LoadSuccessAction(callback, this@TradPlusInterstitial, adInfo))
            }

            override fun onAdFailed(adError: TPAdError) {
                unregisterListeners(this)
                timer.cancel()
                once(LoadFailureAction(callback, this@TradPlusInterstitial, adError))
            }
        })

        // The SDK's load result comes back through onAdLoaded or onAdFailed below. Those pass it
        // to every registered listener, including ones from other pending loads.
        interstitial.loadAd()
    }

    override fun isReady(): Boolean {
        return interstitial.isReady
    }

    override fun showAd(
        activity: Activity,
        sceneId: String,
        callback: (TradPlusResultShow) -> Unit
    ) {
        // If the ad is not ready, the caller gets ShowInvalid at once, and no listener is
        // registered.
        if (!isReady()) {
            callback.invoke(ShowInvalid(adType, adUnitId))
            return
        }
        // Registered before showAd so that events fired during the show reach this callback's
        // listener.
        registerListeners(ShowResultListener(callback, this))
        interstitial.showAd(activity, sceneId)
    }

    override fun entryAdScenario(sceneId: String): Boolean {
        return interstitial.entryAdScenario(sceneId)
    }

    private fun registerListeners(listener: TradPlusAdListener) {
        synchronized(listeners) {
            listeners.add(listener)
        }
    }

    internal fun unregisterListeners(listener: TradPlusAdListener) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    /**
     * Returns a snapshot so listeners can unregister themselves during dispatch without breaking
     * the iteration. It returns the shared empty list when none are registered.
     */
    private fun collectListeners(): List<TradPlusAdListener> {
        synchronized(listeners) {
            if (listeners.isNotEmpty()) {
                return ArrayList(listeners)
            }
        }
        return emptyList()
    }

    /**
     * Each SDK callback below follows the same pattern: take a snapshot, then forward the event to
     * every listener in the order they registered.
     */
    override fun onAdLoaded(adInfo: TPAdInfo) {
        collectListeners().forEach {
            it.onAdLoaded(adInfo)
        }
    }

    override fun onAdClicked(adInfo: TPAdInfo) {
        collectListeners().forEach {
            it.onAdClicked(adInfo)
        }
    }

    override fun onAdImpression(adInfo: TPAdInfo) {
        collectListeners().forEach {
            it.onAdImpression(adInfo)
        }
    }

    override fun onAdFailed(adError: TPAdError) {
        collectListeners().forEach {
            it.onAdFailed(adError)
        }
    }

    override fun onAdClosed(adInfo: TPAdInfo) {
        collectListeners().forEach {
            it.onAdClosed(adInfo)
        }
    }

    override fun onAdVideoStart(adInfo: TPAdInfo) {
        collectListeners().forEach {
            it.onAdVideoStart(adInfo)
        }
    }

    override fun onAdVideoEnd(adInfo: TPAdInfo) {
        collectListeners().forEach {
            it.onAdVideoEnd(adInfo)
        }
    }

    /**
     * The only forwarded event that carries both the ad info and an error.
     */
    override fun onAdVideoError(adInfo: TPAdInfo, adError: TPAdError) {
        collectListeners().forEach {
            it.onAdVideoError(adInfo, adError)
        }
    }
}
