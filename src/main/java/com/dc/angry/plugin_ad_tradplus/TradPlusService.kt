/*
 * Adapts the TradPlus ad wrapper to the app's ad-manager service. SDK setup waits until the user
 * agrees to the protocol. Setup then starts TradPlusManager with the configured app id and
 * registers a listener that forwards load, open, cancel and finish callbacks to AdEventDelegate
 * for logging. Callers create an ad to get a string ref, then load it, check readiness and show
 * it; load and show turn SDK callbacks into tasks. setEvent stores a scene id and client data,
 * which the next show and the logged events use, and the show callback clears them.
 */
package com.dc.angry.plugin_ad_tradplus

import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField
import com.dc.angry.abstraction.impl.log.operator.AdEventDelegate
import com.dc.angry.api.service.IServiceLifecycle
import com.dc.angry.api.service.external.IAdManagerService
import com.dc.angry.api.service.external.IAdManagerService.AdEvent
import com.dc.angry.api.service.external.IAdManagerService.AdLoadResult
import com.dc.angry.api.service.internal.IAndroidService
import com.dc.angry.base.apt.ano.ServiceProvider
import com.dc.angry.base.arch.AngryVoid
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.libs_ad_tradplus.ShowCancelWatch
import com.dc.angry.libs_ad_tradplus.ShowCloseWithReward
import com.dc.angry.libs_ad_tradplus.ShowCloseWithoutReward
import com.dc.angry.libs_ad_tradplus.TradPlusAdType
import com.dc.angry.libs_ad_tradplus.TradPlusListener
import com.dc.angry.libs_ad_tradplus.TradPlusManager
import com.dc.angry.libs_ad_tradplus.TradPlusResultShow
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo

@ServiceProvider(extra = "tradplus", value = [IAdManagerService::class])
class TradPlusService : IServiceLifecycle<TradPlusService.Config>, IAdManagerService {
    companion object {
        /**
         * Placement logged when the client data has no "ad_placement" entry.
         */
        private const val DEFAULT_AD_PLACEMENT = "default"
    }

    /**
     * Built by fastjson through the annotated constructor; appId is passed to
     * TradPlusManager.init.
     */
    data class Config @JSONCreator constructor(
        @JSONField(name = "appId") val appId: String
    )

    /**
     * Must be assigned before onServiceStart, create or show, since all three read it; reading it
     * unassigned throws UninitializedPropertyAccessException.
     */
    lateinit var androidService: IAndroidService

    /**
     * Set in onServiceLoad, which must run before the protocol subscription fires and reads appId.
     */
    private lateinit var config: Config
    /**
     * An empty string means no scene has been entered; show passes it as is.
     */
    private var adSceneId: String = ""
    /**
     * Holds the whole map from the last PROCEED_TO_WATCH event, or null after a show completes.
     */
    private var clientData: Map<String, Any>? = null

    /**
     * Typed Any because it comes straight from the map, so {"ad_placement": 3} is logged as "3".
     */
    private val adPlacement: Any
        get() = clientData?.get("ad_placement") ?: DEFAULT_AD_PLACEMENT

    override fun onServiceLoad(config: Config) {
        this.config = config
    }

    override fun onServiceStart() {
        // SDK init, privacy consent and the listener are deferred until the protocol agreement is
        // emitted.
        androidService.lifeCycle.onAgreeProtocol.subscribe {
            TradPlusManager.init(androidService.application, config.appId)
            TradPlusManager.setPrivacyUserAgree(true)
            TradPlusManager.registerListener(object : TradPlusListener {
                private val tag = "TradPlus"
                // Lowercase type labels for the log calls; the when covers both enum values, so it
                // needs no else branch.
                private fun typeName(type: TradPlusAdType) = when(type) {
                    TradPlusAdType.REWARD -> "reward"; TradPlusAdType.INTERSTITIAL -> "interstitial"
                }

                override fun adLoadSuccess(
                    ref: String,
                    adType: TradPlusAdType,
                    adUnitId: String,
                    adInfo: TPAdInfo
                ) {
                    AdEventDelegate.logAdLoadSuccess(
                        tag, ref, adInfo.adSourceName, adUnitId,
                        adPlacement.toString(), adInfo.requestId, null, typeName(adType)
                    )
                }

                override fun adOpenSuccess(
                    ref: String,
                    adType: TradPlusAdType,
                    adUnitId: String,
                    adInfo: TPAdInfo
                ) {
                    // The price is logged when the ad opens, just before play start.
                    AdEventDelegate.logAdGetPrice(
                        tag, ref, adInfo.adSourceName, adUnitId, adPlacement.toString(),
                        adInfo.requestId, null, null, null, adInfo.ecpmPrecision,
                        typeName(adType), adInfo.ecpm, adInfo.ecpmcny, adInfo.ecpmLevel
                    )
                    AdEventDelegate.logAdPlayStart(ref)
                }

                override fun adOpenFailure(
                    ref: String,
                    adType: TradPlusAdType,
                    adUnitId: String,
                    adInfo: TPAdInfo,
                    adError: TPAdError
                ) {
                    // An open failure is logged as a play cancel, the same as a user cancel.
                    AdEventDelegate.logAdPlayCancel(ref)
                }

                override fun adCancelWatch(
                    ref: String,
                    adType: TradPlusAdType,
                    adUnitId: String,
                    adInfo: TPAdInfo
                ) {
                    AdEventDelegate.logAdPlayCancel(ref)
                }

                override fun adRewardEarn(
                    ref: String,
                    adType: TradPlusAdType,
                    adUnitId: String,
                    adInfo: TPAdInfo
                ) {
                    // Both an earned reward and a close without reward are logged as play finish.
                    AdEventDelegate.logAdPlayFinish(ref)
                }

                override fun adCloseWithoutReward(
                    ref: String,
                    adType: TradPlusAdType,
                    adUnitId: String,
                    adInfo: TPAdInfo
                ) {
                    AdEventDelegate.logAdPlayFinish(ref)
                }
            })
        }
    }

    override fun setRegulationsStatus(statusCOPPA: Boolean, statusCCPA: Boolean, statusGDPR: Boolean) {
        TradPlusManager.setRegulationsStatus(statusCOPPA, statusCCPA, statusGDPR)
    }

    override fun create(placementId: String?): String {
        // A plain create always makes a rewarded ad.
        return createWithType(placementId, IAdManagerService.AdType.REWARD.name)
    }

    override fun createWithType(placementId: String?, type: String?): String {
        return when {
            // The type match ignores case, so "interstitial" selects INTERSTITIAL; a null or
            // unknown type creates nothing and returns an empty ref.
            IAdManagerService.AdType.REWARD.name.equals(type, true) ->
                TradPlusManager.create(androidService.activity, placementId, TradPlusAdType.REWARD)
            IAdManagerService.AdType.INTERSTITIAL.name.equals(type, true) ->
                TradPlusManager.create(androidService.activity, placementId, TradPlusAdType.INTERSTITIAL)
            else -> ""
        }
    }

    override fun load(ref: String?, timeout: Int): ITask<AdLoadResult> {
        // The task always succeeds, even when initResult is false; failure details travel inside
        // AdLoadResult rather than as a task error.
        return Tasker.empty<Unit>().hookMap<AdLoadResult> { _, await->
            TradPlusManager.load(ref, timeout) { initResult: Boolean, code: Int, message: String? ->
                await.onSuccess(AdLoadResult(initResult, code, message))
            }
        }.toTask()
    }

    override fun destroy(ref: String?) {
        TradPlusManager.destroy(ref)
    }

    override fun getStatus(ref: String?): Boolean {
        return TradPlusManager.isReady(ref)
    }

    override fun show(ref: String?): ITask<AngryVoid> {
        return Tasker.empty<Unit>().hookMap<AngryVoid>{ _, await ->
            TradPlusManager.show(androidService.activity, adSceneId, ref) { status: TradPlusResultShow ->
                // Once the ad closes, fall back to the default scene and placement for later ads
                adSceneId = ""; clientData = null
                // Closing with or without reward completes the task; a user cancel yields
                // AD_USER_CANCEL_WATCH, and any other status yields AD_NOT_PERMIT_REWARD.
                when(status) {
                    is ShowCloseWithReward, is ShowCloseWithoutReward -> await.onSuccess(null)
                    is ShowCancelWatch -> await.onError(
                        IAdManagerService.AdExFactory.AD_USER_CANCEL_WATCH.create(null, null, "ref: $ref")
                    )
                    else -> await.onError(
                        IAdManagerService.AdExFactory.AD_NOT_PERMIT_REWARD.create(null, null, "ref: $ref")
                    )
                }
            }
        }.toTask()
    }

    override fun setEvent(name: String?, data: Map<String, Any>?) {
        // Uppercasing the name makes the match with enum names case-insensitive; ENTER_SCREEN,
        // CANCEL_WATCH and unknown names do nothing.
        when(name.toString().uppercase()) {
            AdEvent.ENTER_SCREEN.name -> {  }
            AdEvent.ENTER_SCENE.name -> updateAdSceneId(data)
            // Keeps the whole map so that later log calls can read its "ad_placement".
            AdEvent.PROCEED_TO_WATCH.name -> { updateAdSceneId(data); clientData = data }
            AdEvent.CANCEL_WATCH.name -> { }
            AdEvent.SET_CUSTOM_INFO.name -> data?.let { map ->
                if (map["ad_unit_id"] is String) {
                    TradPlusManager.initPlacementCustomMap(
                        map["ad_unit_id"].toString(),
                        map.mapValues { it.value.toString() }
                    )
                } else {
                    TradPlusManager.initCustomMap(map.mapValues { it.value.toString() })
                }
            }
            else -> {  }
        }
    }

    private fun updateAdSceneId(data: Map<String, Any>?) {
        // A missing or non-String ad_scene_id leaves the previous scene in place and skips
        // entryAdScenario.
        data?.get("ad_scene_id")?.let { if (it is String) {
            adSceneId = it; TradPlusManager.entryAdScenario(adSceneId)
        } }
    }

    /**
     * Nothing is released on unload.
     */
    override fun onServiceUnload() {}
}
