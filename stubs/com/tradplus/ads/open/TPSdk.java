// Stand-in for the ad SDK's global setup (outside code, no registry serves it): it keeps the app id,
// the consent, the regulation flags and the custom maps it is given.
package com.tradplus.ads.open;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public final class TPSdk {
    private static String appId;
    private static boolean privacyUserAgree;
    private static boolean[] regulations;
    private static Map<String, String> customMap;
    private static final Map<String, Map<String, String>> placementCustomMaps = new HashMap<>();

    private TPSdk() {
    }

    /**
     * Only records the app id, whereas the real SDK's init starts up the ad SDK.
     */
    public static synchronized void init(Context context, String appId) {
        TPSdk.appId = appId;
    }

    public static synchronized void setPrivacyUserAgree(boolean agree) {
        privacyUserAgree = agree;
    }

    public static synchronized void setRegulationsStatus(boolean coppa, boolean ccpa, boolean gdpr) {
        regulations = new boolean[]{coppa, ccpa, gdpr};
    }

    public static synchronized void initCustomMap(Map<String, String> map) {
        customMap = new HashMap<>(map);
    }

    public static synchronized void initPlacementCustomMap(String adUnitId, Map<String, String> map) {
        placementCustomMaps.put(adUnitId, new HashMap<>(map));
    }
}
