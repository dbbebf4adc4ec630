// Stand-in for the ad SDK's rewarded video ad (outside code, no registry serves it): loadAd fills the
// ad at once and showAd plays it through at once, reporting each step to the listeners set on it.
package com.tradplus.ads.open.reward;

import android.app.Activity;
import android.content.Context;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;

import java.util.UUID;

public class TPReward {
    private static boolean closeNextShowEarly;

    private final String adUnitId;
    private RewardAdListener listener;
    private LoadAdEveryLayerListener loadListener;
    private TPAdInfo loaded;

    public TPReward(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** For tests: the next show of a reward ad is closed before its reward. */
    public static void closeNextShowEarly() {
        closeNextShowEarly = true;
    }

    public void setAdListener(RewardAdListener listener) {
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
        boolean early = closeNextShowEarly;
        closeNextShowEarly = false;
        listener.onAdImpression(info);
        listener.onAdVideoStart(info);
        if (!early) {
            listener.onAdVideoEnd(info);
            listener.onAdReward(info);
        }
        listener.onAdClosed(info);
    }

    /** Whether an ad is ready for the scene entered. */
    public boolean entryAdScenario(String sceneId) {
        return isReady();
    }
}
