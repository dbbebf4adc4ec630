// Stand-in for the sign-in SDK (outside code, no registry serves it): init succeeds; login signs in a
// user it makes up and keeps it as the current user until releaseSDK. A test can make the next login
// fail with an error code instead.
package com.m3839.sdk.login;

import android.app.Activity;

import com.m3839.sdk.login.listener.HykbLoginListener;
import com.m3839.sdk.login.listener.HykbV2InitListener;

import java.util.UUID;

public final class HykbLogin {
    private static HykbUser user;
    private static Integer nextFailure;

    private HykbLogin() {
    }

    public static void init(Activity activity, String gameId, int orientation, HykbV2InitListener listener) {
        // Init always reports success at once and ignores its arguments, so onFailed is never
        // called here, though the listener offers it for real init failures.
        listener.onSucceed();
    }

    public static void login(Activity activity, HykbLoginListener listener) {
        Integer failure = nextFailure;
        nextFailure = null;
        if (failure != null) {
            listener.onLoginFinished(false, failure, null);
            return;
        }
        user = new HykbUser(UUID.randomUUID().toString(), UUID.randomUUID().toString());
        listener.onLoginFinished(true, 0, user);
    }

    /** The signed-in user, null when none. */
    public static HykbUser getUser() {
        return user;
    }

    /** Frees the SDK, forgetting the signed-in user. */
    public static void releaseSDK() {
        user = null;
    }

    /** For tests: the next login fails with this code. */
    public static void failNextLogin(int code) {
        nextFailure = code;
    }
}
