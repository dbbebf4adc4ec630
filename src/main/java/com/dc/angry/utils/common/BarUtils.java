/*
 * Hides or shows an activity's navigation bar by toggling two system UI flags and leaving the
 * others as they were.
 */
package com.dc.angry.utils.common;

import android.app.Activity;
import android.view.View;

public final class BarUtils {
    /**
     * Sticky immersive mode lets a swipe reveal the bar briefly while it stays hidden.
     */
    private static final int NAV_BAR_FLAGS = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    private BarUtils() {
    }

    public static void setNavBarVisibility(Activity activity, Boolean isVisible) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // Clearing both flags shows the bar and setting both hides it.
        decorView.setSystemUiVisibility(isVisible ? flags & ~NAV_BAR_FLAGS : flags | NAV_BAR_FLAGS);
    }
}
