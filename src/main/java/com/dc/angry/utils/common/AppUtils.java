/*
 * Reads the debuggable flag of the application held by Utils, so Utils.init must run first, and
 * ends the app by killing its own process.
 */
package com.dc.angry.utils.common;

import android.content.pm.ApplicationInfo;
import android.os.Process;

public final class AppUtils {
    private AppUtils() {
    }

    public static boolean isAppDebug() {
        return (Utils.getApp().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public static void exitApp() {
        Process.killProcess(Process.myPid());
    }
}
