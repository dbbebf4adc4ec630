// Stand-in for the sign-in SDK's login callback (outside code, no registry serves it).
package com.m3839.sdk.login.listener;

import com.m3839.sdk.login.HykbUser;

public interface HykbLoginListener {
    /** user is null when the sign-in failed with errorCode. */
    void onLoginFinished(boolean suc, int errorCode, HykbUser user);
}
