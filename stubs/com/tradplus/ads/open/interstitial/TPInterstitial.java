// Stand-in for the ad SDK's interstitial ad (outside code, no registry serves it): loadAd fills the ad
// at once and showAd plays it through at once, reporting each step to the listeners set on it.
package com.tradplus.ads.open.interstitial;

import android.app.Activity;
import android.content.Context;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.StandInAd;

public class TPInterstitial extends StandInAd<InterstitialAdListener> {

    public TPInterstitial(Context context, String adUnitId) {
        super(adUnitId);
    }

    @Override
    protected void onAdLoaded(TPAdInfo info) {
        listener.onAdLoaded(info);
    }

    /** Plays the loaded ad once; without one nothing is shown. */
    public void showAd(Activity activity, String sceneId) {
        // Plays through at once without showing anything, ignoring activity and sceneId.
        TPAdInfo info = takeLoaded();
        if (info == null) return;
        listener.onAdImpression(info);
        listener.onAdVideoStart(info);
        listener.onAdVideoEnd(info);
        listener.onAdClosed(info);
    }
}
