// Stand-in for the ad SDK's per-layer load listener (outside code, no registry serves it).
package com.tradplus.ads.open;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;

public interface LoadAdEveryLayerListener {
    void onAdStartLoad(String adUnitId);

    void onAdIsLoading(String adUnitId);

    void oneLayerLoadStart(TPAdInfo adInfo);

    void oneLayerLoaded(TPAdInfo adInfo);

    void oneLayerLoadFailed(TPAdError adError, TPAdInfo adInfo);

    void onAdAllLoaded(boolean isSuccess);

    void onBiddingStart(TPAdInfo adInfo);

    void onBiddingEnd(TPAdInfo adInfo, TPAdError adError);
}
