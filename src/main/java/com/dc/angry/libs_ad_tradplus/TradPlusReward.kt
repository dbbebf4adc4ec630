/*
 * Wraps one TradPlus rewarded ad unit behind ITradPlusAd and turns the SDK's listener events into
 * single result callbacks. The instance registers itself as the TPReward's RewardAdListener and
 * forwards each event to a synchronized list of internal TradPlusAdListener objects. loadAd and
 * showAd each add a temporary listener that removes itself when it sees an ending event, so
 * several requests can wait at the same time. Per-layer load and bidding events are only logged.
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
import com.tradplus.ads.open.reward.RewardAdListener
import com.tradplus.ads.open.reward.TPReward
import java.util.concurrent.atomic.AtomicBoolean

class TradPlusReward(activity: Activity, override val adUnitId: String) :
    RewardAdListener, ITradPlusAd {
    override val adType = TradPlusAdType.REWARD
    /**
     * Guarded by synchronizing on the list itself. Every access goes through registerListeners,
     * unregisterListeners and collectListeners.
     */
    private val listeners = mutableListOf<TradPlusAdListener>()
    /**
     * One TPReward per instance, with both listeners attached in apply before any load can start.
     */
    private var reward = TPReward(activity, adUnitId).apply {
        setAdListener(this@TradPlusReward)
        // These events only reach the log. Load results reach callers through the RewardAdListener
        // overrides further down.
        setAllAdLoadListener(
            object : LoadAdEveryLayerListener {
                override fun onAdAllLoaded(isSuccess: Boolean) {
                    Logger.d("TradPlusReward", "onAdAllLoaded: isSuccess = $isSuccess")
                }

                override fun oneLayerLoadFailed(tpAdError: TPAdError?, tpAdInfo: TPAdInfo?) {
                    Logger.d(
                        "TradPlusReward",
                        "oneLayerLoadFailed: errorCode = ${tpAdError?.errorCode}, errorMsg = ${tpAdError?.errorMsg}"
                    )
                }

                override fun oneLayerLoaded(tpAdInfo: TPAdInfo?) {
                    Logger.d("TradPlusReward", "oneLayerLoaded")
                }

                override fun onAdStartLoad(adUnitId: String?) {
                    Logger.d("TradPlusReward", "onAdStartLoad: adUnitId = $adUnitId")
                }

                override fun oneLayerLoadStart(tpAdInfo: TPAdInfo?) {
                    Logger.d("TradPlusReward", "oneLayerLoadStart")
                }

                override fun onBiddingStart(tpAdInfo: TPAdInfo?) {
                    Logger.d("TradPlusReward", "onBiddingStart")
                }

                override fun onBiddingEnd(tpAdInfo: TPAdInfo?, tpAdError: TPAdError?) {
                    Logger.d(
                        "TradPlusReward",
                        "onBiddingEnd: errorCode = ${tpAdError?.errorCode}, errorMsg = ${tpAdError?.errorMsg}"
                    )
                }

                override fun onAdIsLoading(adUnitId: String?) {
                    Logger.d("TradPlusReward", "onAdIsLoading: adUnitId = $adUnitId")
                }
            })
    }

    override fun loadAd(timeout: Int, callback: (TradPlusResultLoad) -> Unit) {
        // The timeout and both load outcomes go through this same invoker, which gates each
        // callback.
        val invoker = Once()
        // The tick interval equals the whole duration, so only onFinish matters. For example, a
        // timeout of 5 gives a 5000 ms timer that reports LoadTimeout once it runs out. The
        // timeout is in seconds.
        val countdown = object : CountDownTimer(timeout * 1000L, timeout * 1000L) {
            override fun onFinish() {
                invoker {
                    callback(LoadTimeout(adType, adUnitId, timeout))
                }
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }.apply {
            start()
        }

        // This listener removes itself on the first onAdLoaded or onAdFailed. Its other
        // TradPlusAdListener methods keep their inherited bodies.
        registerListeners(
            object : TradPlusAdListener {
                override fun onAdLoaded(adInfo: TPAdInfo) {
                    unregisterListeners(this)
                    // Stopping the timer keeps onFinish from firing after a real result has
                    // arrived.
                    countdown.cancel()
                    invoker {
                        callback(LoadSuccess(adType, adUnitId, adInfo))
                    }
                }

                override fun onAdFailed(adError: TPAdError) {
                    unregisterListeners(this)
                    countdown.cancel()
                    invoker {
                        callback(LoadFailed(adType, adUnitId, adError))
                    }
                }
            }
        )

        // The load starts only after the listener is in the list, so a fast SDK callback is not
        // missed.
        reward.loadAd()
    }

    override fun isReady(): Boolean {
        return reward.isReady
    }

    override fun showAd(
        activity: Activity,
        sceneId: String,
        callback: (TradPlusResultShow) -> Unit
    ) {
        // Reports ShowInvalid right away and registers no listener when nothing is loaded.
        if (!isReady()) {
            callback(ShowInvalid(adType, adUnitId))
            return
        }

        // Tracks whether the reward was granted before the ad closed
        val rewarded = AtomicBoolean()
        // onAdReward only records the reward flag. Only a close or a video error ends this
        // listener and calls the callback.
        registerListeners(
            object : TradPlusAdListener {
                override fun onAdReward(adInfo: TPAdInfo) {
                    rewarded.set(true)
                }

                override fun onAdClosed(adInfo: TPAdInfo) {
                    unregisterListeners(this)
                    // rewarded stays false if onAdReward did not arrive before the close.
                    callback(ShowClosed(adType, adUnitId, adInfo, rewarded.get()))
                }

                override fun onAdVideoError(adInfo: TPAdInfo, adError: TPAdError) {
                    unregisterListeners(this)
                    callback(ShowFailed(adType, adUnitId, adError))
                }
            }
        )
        reward.showAd(activity, sceneId)
    }

    override fun entryAdScenario(sceneId: String): Boolean {
        // Passes the scene id straight to the SDK and returns its answer.
        return reward.entryAdScenario(sceneId)
    }

    /**
     * Returns the list's Boolean result, which callers ignore.
     */
    private fun registerListeners(listener: TradPlusAdListener) = synchronized(listeners) {
        listeners.add(listener)
    }

    private fun unregisterListeners(listener: TradPlusAdListener) = synchronized(listeners) {
        listeners.remove(listener)
    }

    private fun collectListeners() =
        synchronized(listeners) { if (listeners.size > 0) listeners.toList() else emptyList() }

    override fun onAdLoaded(adInfo: TPAdInfo) {
        // This override and the ones below all fan the SDK event out to a snapshot of the current
        // listeners. With no listeners the event is dropped.
        collectListeners().forEach { it.onAdLoaded(adInfo) }
    }

    override fun onAdClicked(adInfo: TPAdInfo) {
        collectListeners().forEach { it.onAdClicked(adInfo) }
    }

    override fun onAdImpression(adInfo: TPAdInfo) {
        collectListeners().forEach { it.onAdImpression(adInfo) }
    }

    override fun onAdFailed(adError: TPAdError) {
        collectListeners().forEach { it.onAdFailed(adError) }
    }

    override fun onAdClosed(adInfo: TPAdInfo) {
        collectListeners().forEach { it.onAdClosed(adInfo) }
    }

    override fun onAdReward(adInfo: TPAdInfo) {
        collectListeners().forEach { it.onAdReward(adInfo) }
    }

    override fun onAdVideoStart(adInfo: TPAdInfo) {
        collectListeners().forEach { it.onAdVideoStart(adInfo) }
    }

    override fun onAdVideoEnd(adInfo: TPAdInfo) {
        collectListeners().forEach { it.onAdVideoEnd(adInfo) }
    }

    override fun onAdVideoError(adInfo: TPAdInfo, adError: TPAdError) {
        collectListeners().forEach { it.onAdVideoError(adInfo, adError) }
    }
}
