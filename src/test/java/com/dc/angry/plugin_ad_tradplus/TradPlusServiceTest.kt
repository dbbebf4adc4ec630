/*
 * Drives the TradPlus ad service through IAdManagerService, with the SDK set up for a user who has
 * already agreed. The tests cover creating ads by type, loading, showing and destroying them, a
 * load whose timeout comes first, refusals to show ads that are not ready, and how each kind of
 * close reaches listeners and callers. outcome turns a task into a value: its result, an AdEx's
 * type, or pending when nothing arrived.
 */
package com.dc.angry.plugin_ad_tradplus

import android.app.Activity
import com.dc.angry.api.service.external.IAdManagerService
import com.dc.angry.api.service.external.IAdManagerService.AdEx
import com.dc.angry.api.service.external.IAdManagerService.AdExFactory
import com.dc.angry.api.service.internal.IDeviceInnerService
import com.dc.angry.base.task.ITask
import com.dc.angry.base.task.Tasker
import com.dc.angry.facade.SDK
import com.dc.angry.libs_ad_tradplus.TradPlusAdType
import com.dc.angry.libs_ad_tradplus.TradPlusListener
import com.dc.angry.libs_ad_tradplus.TradPlusManager
import com.tradplus.ads.base.bean.TPAdError
import com.tradplus.ads.base.bean.TPAdInfo
import com.tradplus.ads.open.reward.TPReward
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TradPlusServiceTest {
    private lateinit var ads: IAdManagerService

    @Before
    fun start() {
        val sdk = SDK.getInstance()
        sdk.init(RuntimeEnvironment.getApplication())
        // A returning user: the agreement is stored, and no dialog or hand-fired event sets the ads up.
        sdk.getService(IDeviceInnerService::class.java, "").isAgreeProtocol = true
        sdk.onApplicationCreate()
        sdk.onCreate(Robolectric.buildActivity(Activity::class.java).get(), null)
        ads = sdk.getService(IAdManagerService::class.java, "tradplus")
    }

    private fun <T> outcome(task: ITask<T>): Any? {
        var result: Any? = "pending"
        // The value is read as soon as await returns, so only a result delivered synchronously is
        // seen. Every error is cast to AdEx.
        Tasker.from(task).await({ result = it }, { result = (it as AdEx).type })
        return result
    }

    /**
     * Creates an ad of the given type and loads it with a 5-second limit, ignoring the load
     * result, so the returned ref is ready to show.
     */
    private fun loaded(type: String) = ads.createWithType("unit", type).also { outcome(ads.load(it, 5)) }

    @Test
    fun createsLoadsShowsAndDestroysAnAd() {
        // An unsupported type, banner here, yields an empty ref.
        assertEquals("", ads.createWithType("unit", "banner"))
        val ref = ads.create("unit")
        assertFalse(ads.getStatus(ref))
        outcome(ads.load(ref, 5)).let { it as IAdManagerService.AdLoadResult; assertTrue(it.isSuccess); assertEquals(0, it.code) }
        assertTrue(ads.getStatus(ref))
        // A successful show resolves with null, and the ad is no longer ready afterwards.
        assertEquals(null, outcome(ads.show(ref)))
        assertFalse(ads.getStatus(ref))
        outcome(ads.load(ref, 5))
        ads.destroy(ref) // forgets a ready ad
        assertFalse(ads.getStatus(ref))
        // The destroyed ref's next load reports CODE_NO_AD.
        assertEquals(TradPlusManager.CODE_NO_AD, (outcome(ads.load(ref, 5)) as IAdManagerService.AdLoadResult).code)
    }

    @Test
    fun aTimeoutIsTheOnlyLoadResultWhenItComesFirst() {
        val ref = ads.create("unit")
        val results = mutableListOf<Pair<Boolean, Int>>()
        // 0 s times out at once; the ad the stand-in loads right after reaches nobody.
        TradPlusManager.load(ref, 0) { ok, code, _ -> results.add(ok to code) }
        assertEquals(listOf(false to TradPlusManager.CODE_LOAD_TIMEOUT), results)
        // The ad still loads after the timeout, so the ref reports ready even though the only
        // result the callback got was the timeout.
        assertTrue(ads.getStatus(ref))
    }

    @Test
    fun showingAnAdThatIsNotReadyIsNotPermitted() {
        // Both an ad that was never loaded and an unknown ref resolve with AD_NOT_PERMIT_REWARD.
        assertEquals(AdExFactory.AD_NOT_PERMIT_REWARD, outcome(ads.show(ads.create("unit"))))
        assertEquals(AdExFactory.AD_NOT_PERMIT_REWARD, outcome(ads.show("no such ref")))
    }

    @Test
    fun eachCloseIsReportedAsItsResult() {
        val heard = mutableListOf<String>()
        TradPlusManager.registerListener(object : TradPlusListener {
            override fun adLoadSuccess(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo) {}
            override fun adOpenSuccess(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo) {}
            override fun adOpenFailure(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo, adError: TPAdError) {}
            override fun adCancelWatch(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo) { heard.add("cancel") }
            override fun adRewardEarn(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo) { heard.add("reward") }
            override fun adCloseWithoutReward(ref: String, adType: TradPlusAdType, adUnitId: String, adInfo: TPAdInfo) { heard.add("close") }
        })
        // A rewarded ad shown to the end resolves with null, and the listener hears reward.
        assertEquals(null, outcome(ads.show(loaded("REWARD"))))
        val early = loaded("reward")
        // The next show closes before the reward, so the caller gets AD_USER_CANCEL_WATCH and the
        // listener hears cancel.
        TPReward.closeNextShowEarly()
        assertEquals(AdExFactory.AD_USER_CANCEL_WATCH, outcome(ads.show(early)))
        // An interstitial's close is reported as a close without reward, yet the show still
        // resolves with null.
        assertEquals(null, outcome(ads.show(loaded("interstitial"))))
        assertEquals(listOf("reward", "cancel", "close"), heard)
    }
}
