// Stand-in for the ad SDK's interstitial ad (outside code, no registry serves it): loadAd fills the ad
// at once and showAd plays it through at once, reporting each step to the listeners set on it.
package com.tradplus.ads.open.interstitial;

import android.app.Activity;
import android.content.Context;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

import java.util.UUID;

public class TPInterstitial {
    private final String adUnitId;
    private InterstitialAdListener listener;
    private LoadAdEveryLayerListener loadListener;
    private TPAdInfo loaded;

    public TPInterstitial(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setAllAdLoadListener(LoadAdEveryLayerListener listener) {
        this.loadListener = listener;
    }

    public void loadAd() {
        loadListener.onAdStartLoad(adUnitId);
        TPAdInfo info = new TPAdInfo();
        info.requestId = UUID.randomUUID().toString();
        loaded = info;
        loadListener.oneLayerLoaded(info);
        loadListener.onAdAllLoaded(true);
        listener.onAdLoaded(info);
    }

    public boolean isReady() {
        return loaded != null;
    }

    /** Plays the loaded ad once; without one nothing is shown. */
    public void showAd(Activity activity, String sceneId) {
        TPAdInfo info = loaded;
        if (info == null) return;
        loaded = null;
        listener.onAdImpression(info);
        listener.onAdVideoStart(info);
        listener.onAdVideoEnd(info);
        listener.onAdClosed(info);
    }

    /** Whether an ad is ready for the scene entered. */
    public boolean entryAdScenario(String sceneId) {
        return isReady();
    }
}
