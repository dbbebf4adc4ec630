/*
 * What TradPlusManager keeps per ref; adUnitId and adType label every result and listener event it
 * reports for the ad.
 */
package com.dc.angry.libs_ad_tradplus.api

import android.app.Activity
import com.dc.angry.libs_ad_tradplus.TradPlusAdType
import com.dc.angry.libs_ad_tradplus.TradPlusResultLoad
import com.dc.angry.libs_ad_tradplus.TradPlusResultShow

/** One ad unit of the ad SDK. */
interface ITradPlusAd {
    val adUnitId: String
    val adType: TradPlusAdType

    /** timeout in seconds (0 or less times out at once); the callback runs exactly once. */
    fun loadAd(timeout: Int, callback: (TradPlusResultLoad) -> Unit)

    /**
     * TradPlusManager.isReady returns this unchanged.
     */
    fun isReady(): Boolean

    /** sceneId "" means no scene. */
    fun showAd(activity: Activity, sceneId: String, callback: (TradPlusResultShow) -> Unit)

    /**
     * TradPlusManager.entryAdScenario ignores this Boolean.
     */
    fun entryAdScenario(sceneId: String): Boolean
}
