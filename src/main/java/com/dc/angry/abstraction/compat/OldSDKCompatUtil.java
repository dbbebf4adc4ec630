/*
 * Holds static steps for data left by older versions; each one writes a single debug log line with
 * the arguments it was given and changes nothing.
 */
package com.dc.angry.abstraction.compat;

import android.content.Context;

import com.dc.angry.api.service.internal.IPackageInnerService;
import com.dc.angry.utils.log.Agl;

/**
 * Takes over what older versions of this SDK left behind. This version knows no such data: each
 * step only logs that it found nothing to take over.
 */
public final class OldSDKCompatUtil {
    /**
     * Private so the class cannot be instantiated.
     */
    private OldSDKCompatUtil() {
    }

    public static void compatWsyLonge9JSONData(Context context) {
        Agl.d("compat >> no old json data in %s", context.getPackageName());
    }

    /**
     * Writes the configured retail id and app key to the log and leaves both unchanged.
     */
    public static void checkIfShouldCompatRetailId(String cfgRetailId, IPackageInnerService target, String cfgAppKey) {
        Agl.d("compat >> retail id %s of app key %s kept", cfgRetailId, cfgAppKey);
    }

    public static void checkIfShouldCompatOldWayDeviceId(String appKey) {
        Agl.d("compat >> no old device id for %s", appKey);
    }
}
