package com.dc.angry.api.service.external;

import com.dc.angry.base.arch.action.Action0;

/** The splash shown on the first activity after application create. */
public interface ISplashService {
    /** True while the splash layer is on screen. */
    boolean isShowing();

    /** Runs gameAction when the last splash element has faded out. */
    void setSplashEndCallback(Action0 gameAction);
}
