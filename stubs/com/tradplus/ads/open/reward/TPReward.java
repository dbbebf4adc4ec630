// Stand-in for the ad SDK's rewarded video ad (outside code, no registry serves it): loadAd fills the
// ad at once and showAd plays it through at once, reporting each step to the listeners set on it.
package com.tradplus.ads.open.reward;

import android.app.Activity;
import android.content.Context;

import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.StandInAd;

public class TPReward extends StandInAd<RewardAdListener> {
    private static boolean closeNextShowEarly;

    public TPReward(Context context, String adUnitId) {
        super(adUnitId);
    }

    /** For tests: the next show of a reward ad is closed before its reward. */
    public static void closeNextShowEarly() {
        closeNextShowEarly = true;
    }

    @Override
    protected void onAdLoaded(TPAdInfo info) {
        listener.onAdLoaded(info);
    }

    /** Plays the loaded ad once; without one nothing is shown. */
    public void showAd(Activity activity, String sceneId) {
        // Plays at once without showing any video, ignoring activity and sceneId, unlike the real
        // SDK.
        TPAdInfo info = takeLoaded();
        if (info == null) return;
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
}
