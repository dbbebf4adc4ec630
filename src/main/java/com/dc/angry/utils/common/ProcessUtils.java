/*
 * Keeps WebView data of secondary processes apart from the main process's data.
 */
package com.dc.angry.utils.common;

import android.app.Application;
import android.os.Build;
import android.webkit.WebView;

public final class ProcessUtils {
    private ProcessUtils() {
    }

    /** Gives WebView its own data directory in a process other than the main one. */
    public static void compatWebView() {
        // Application.getProcessName and setDataDirectorySuffix exist from API 28; below that
        // nothing is done.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            String processName = Application.getProcessName();
            // The main process is named after the package and keeps the default directory. The
            // suffix must be set before any WebView is used in the process.
            if (processName != null && !processName.equals(Utils.getApp().getPackageName())) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
    }
}
