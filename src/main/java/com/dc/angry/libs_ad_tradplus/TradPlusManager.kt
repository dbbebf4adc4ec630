/*
 * Keeps each created ad under a random UUID ref and routes load, isReady, show, destroy and scene
 * calls to it, turning each result into a callback plus TradPlusListener events. SDK settings
 * given before init wait in a queue that init runs right after TPSdk.init; after init they run at
 * once. The initialized flag and the queue change together under the queue's lock, so no setting
 * is run twice or left behind.
 */
package com.dc.angry.libs_ad_tradplus

import android.app.Activity
import android.content.Context
import com.dc.angry.libs_ad_tradplus.api.ITradPlusAd
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.open.TPSdk
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/**
 * Holds the ads the game creates, by ref, and reports what happens to them to the registered
 * TradPlusListener. Nothing reaches the ad SDK before init: create gives "" until then, and the
 * settings given earlier are passed on by init.
 */
object TradPlusManager {
    /** load's code when no result came in time. */
    const val CODE_LOAD_TIMEOUT = -1

    /** load's code when the ref names no ad. */
    const val CODE_NO_AD = -2

    /**
     * Volatile because create reads it without the lock.
     */
    @Volatile
    private var initialized = false
    @Volatile
    private var listener: TradPlusListener? = null
    /**
     * Read and changed only inside synchronized(waiting).
     */
    private val waiting = mutableListOf<() -> Unit>()
    /**
     * ConcurrentHashMap, so create and destroy can change it while entryAdScenario iterates.
     */
    private val ads = ConcurrentHashMap<String, ITradPlusAd>()

    fun init(context: Context, appId: String) {
        TPSdk.init(context, appId)
        // Flag and drain in one locked step: an afterInit racing with init either lands in the
        // copy or sees the flag and runs the setting itself.
        val settings = synchronized(waiting) {
            initialized = true
            waiting.toList().also { waiting.clear() }
        }
        // Runs the queued settings outside the lock, in the order they were given.
        settings.forEach { it() }
    }

    private fun afterInit(setting: () -> Unit) {
        synchronized(waiting) {
            if (!initialized) {
                waiting.add(setting)
                return
            }
        }
        setting()
    }

    fun setPrivacyUserAgree(agree: Boolean) = afterInit { TPSdk.setPrivacyUserAgree(agree) }

    fun setRegulationsStatus(coppa: Boolean, ccpa: Boolean, gdpr: Boolean) =
        afterInit { TPSdk.setRegulationsStatus(coppa, ccpa, gdpr) }

    fun initCustomMap(map: Map<String, String>) = afterInit { TPSdk.initCustomMap(map) }

    fun initPlacementCustomMap(adUnitId: String, map: Map<String, String>) =
        afterInit { TPSdk.initPlacementCustomMap(adUnitId, map) }

    /** The listener replaces the one registered before. */
    fun registerListener(listener: TradPlusListener) {
        this.listener = listener
    }

    /**
     * Before init this returns "" and stores nothing; a null placementId becomes an empty
     * adUnitId. Every call builds a new ad under a new ref, even for the same placement.
     */
    fun create(activity: Activity, placementId: String?, type: TradPlusAdType): String {
        if (!initialized) return ""
        val adUnitId = placementId.orEmpty()
        val ad = when (type) {
            TradPlusAdType.REWARD -> TradPlusReward(activity, adUnitId)
            TradPlusAdType.INTERSTITIAL -> TradPlusInterstitial(activity, adUnitId)
        }
        return UUID.randomUUID().toString().also { ads[it] = ad }
    }

    /**
     * null for a null ref, for the "" that create gives before init, or for a destroyed ref.
     */
    private fun adOf(ref: String?) = ref?.let { ads[it] }

    /** cb gets (success, code, message): 0 and null on success, the ad's error, or one of the codes above. */
    fun load(ref: String?, timeout: Int, cb: (Boolean, Int, String?) -> Unit) {
        // An unknown ref answers at once with CODE_NO_AD, -2, without touching any ad.
        val ad = adOf(ref) ?: return cb(false, CODE_NO_AD, "no ad for ref $ref")
        ad.loadAd(timeout) { result ->
            when (result) {
                is LoadSuccess -> {
                    // ref!! cannot fail here: adOf found an ad, so ref was not null.
                    listener?.adLoadSuccess(ref!!, ad.adType, ad.adUnitId, result.adInfo)
                    cb(true, 0, null)
                }
                is LoadFailed -> cb(false, result.adError.errorCode, result.adError.errorMsg)
                is LoadTimeout -> cb(false, CODE_LOAD_TIMEOUT, "no ad within ${result.timeout}s")
            }
        }
    }

    /**
     * Drops only the ref: the ad itself is not told, and a null ref does nothing.
     */
    fun destroy(ref: String?) {
        ref?.let { ads.remove(it) }
    }

    fun isReady(ref: String?): Boolean = adOf(ref)?.isReady() ?: false

    /**
     * The ad's close becomes ShowCloseWithReward (reward earned), ShowCancelWatch (a reward ad
     * closed before its reward) or ShowCloseWithoutReward (an interstitial). The listener hears
     * the open (with the ad info the close carries), then that outcome; other results pass as
     * they are.
     */
    fun show(activity: Activity, sceneId: String, ref: String?, cb: (TradPlusResultShow) -> Unit) {
        // Unknown ref: ShowInvalid with no type and an empty unit id, and no listener call.
        val ad = adOf(ref) ?: return cb(ShowInvalid(null, ""))
        val key = ref!!
        ad.showAd(activity, sceneId) { result ->
            val listener = listener
            // The listener is read when the result arrives, not when show is called.
            cb(when (result) {
                is ShowClosed -> {
                    val info = result.adInfo
                    listener?.adOpenSuccess(key, ad.adType, ad.adUnitId, info)
                    // Example: a REWARD ad closing with rewarded false sends adOpenSuccess, then
                    // adCancelWatch, and the callback gets ShowCancelWatch.
                    when {
                        result.rewarded -> ShowCloseWithReward(ad.adType, ad.adUnitId, info)
                            .also { listener?.adRewardEarn(key, ad.adType, ad.adUnitId, info) }
                        ad.adType == TradPlusAdType.REWARD -> ShowCancelWatch(ad.adType, ad.adUnitId, info)
                            .also { listener?.adCancelWatch(key, ad.adType, ad.adUnitId, info) }
                        else -> ShowCloseWithoutReward(ad.adType, ad.adUnitId, info)
                            .also { listener?.adCloseWithoutReward(key, ad.adType, ad.adUnitId, info) }
                    }
                }
                // A failed show has no ad info of its own.
                is ShowFailed -> result.also { listener?.adOpenFailure(key, ad.adType, ad.adUnitId, TPAdInfo(), it.adError) }
                else -> result
            })
        }
    }

    /** Tells every ad that the game entered the scene. */
    fun entryAdScenario(sceneId: String) {
        // Each ad's Boolean reply is ignored; with no ads nothing happens.
        ads.values.forEach { it.entryAdScenario(sceneId) }
    }
}
