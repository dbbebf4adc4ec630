// Stand-in for what the ad SDK's rewarded and interstitial ads share (outside code, no registry
// serves it): loadAd fills the ad at once; showAd, in each kind of ad, plays it through at once.
package com.tradplus.ads.open;

import com.tradplus.ads.base.bean.TPAdInfo;

import java.util.UUID;

public abstract class StandInAd<L> {
    private final String adUnitId;
    protected L listener;
    private LoadAdEveryLayerListener loadListener;
    private TPAdInfo loaded;

    protected StandInAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(L listener) {
        this.listener = listener;
    }

    public void setAllAdLoadListener(LoadAdEveryLayerListener listener) {
        this.loadListener = listener;
    }

    /**
     * Loading finishes inside this call with an empty ad info, unlike the real SDK, which loads
     * over the network and reports later.
     */
    public void loadAd() {
        loadListener.onAdStartLoad(adUnitId);
        TPAdInfo info = new TPAdInfo();
        info.requestId = UUID.randomUUID().toString();
        loaded = info;
        loadListener.oneLayerLoaded(info);
        loadListener.onAdAllLoaded(true);
        onAdLoaded(info);
    }

    /** Tells the ad's own listener that it loaded. */
    protected abstract void onAdLoaded(TPAdInfo info);

    public boolean isReady() {
        return loaded != null;
    }

    /** The loaded ad, used up by this show; null when none is loaded. */
    protected TPAdInfo takeLoaded() {
        TPAdInfo info = loaded;
        loaded = null;
        return info;
    }

    /** Whether an ad is ready for the scene entered. */
    public boolean entryAdScenario(String sceneId) {
        return isReady();
    }
}
