/*
 * Third-party sign-in: login resolves with a UserInfo that holds the uid, token, new-user flag,
 * provider and extra data. Listeners stay subscribed until the action returned on registration
 * runs, and logout ends the session. Failures are LoginEx values built by LoginExFactory, with or
 * without the provider's code.
 */
package com.dc.angry.api.service.external;

import com.dc.angry.base.arch.action.Action0;
import com.dc.angry.base.proxy.IUserStateListener;
import com.dc.angry.base.task.ITask;

/** Sign-in through a provider's account. */
public interface ILoginService {
    ITask<UserInfo> login();

    /** The returned action unsubscribes the listener. */
    Action0 registerUserStateListener(IUserStateListener listener);

    void logout();

    class UserInfo {
        private final String uid;
        private final String token;
        private final boolean isNewUser;
        private final String provider;
        private final String extra;

        public UserInfo(String uid, String token, boolean isNewUser, String provider, String extra) {
            this.uid = uid;
            this.token = token;
            this.isNewUser = isNewUser;
            this.provider = provider;
            this.extra = extra;
        }

        public String getUid() {
            return uid;
        }

        public String getToken() {
            return token;
        }

        public boolean isNewUser() {
            return isNewUser;
        }

        public String getProvider() {
            return provider;
        }

        public String getExtra() {
            return extra;
        }
    }

    class LoginEx extends RuntimeException {
        private final LoginExFactory type;
        private final Integer code;

        public LoginEx(LoginExFactory type, Integer code) {
            // Without a code the message is only the constant's name, e.g. "LOGIN_THIRD_CANCEL";
            // with code 12 it is "LOGIN_THIRD_ERROR: 12".
            super(code == null ? type.name() : type + ": " + code);
            this.type = type;
            this.code = code;
        }

        public LoginExFactory getType() {
            return type;
        }

        /** The provider's error code, null when it gave none. */
        public Integer getCode() {
            return code;
        }
    }

    enum LoginExFactory {
        LOGIN_THIRD_CANCEL, LOGIN_THIRD_ERROR;

        /**
         * Passes a null code, so the message holds only the type name.
         */
        public LoginEx create() {
            return new LoginEx(this, null);
        }

        /**
         * The int is boxed into the Integer field, so getCode is never null for exceptions made
         * here.
         */
        public LoginEx create(int code) {
            return new LoginEx(this, code);
        }
    }
}
