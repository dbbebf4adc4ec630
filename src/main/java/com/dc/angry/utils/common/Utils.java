/*
 * Keeps the application in a static slot; getApp returns null until init has been called.
 */
package com.dc.angry.utils.common;

import android.app.Application;

/** Holds the application the SDK was started with. */
public final class Utils {
    private static Application sApp;

    private Utils() {
    }

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        return sApp;
    }
}
