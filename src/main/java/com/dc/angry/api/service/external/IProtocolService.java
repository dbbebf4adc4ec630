/*
 * User-agreement and privacy-policy screens. showHomePage and showOpenBidding resolve with a
 * ProtocolShowResult, and the other show methods open a document either by themselves or from a
 * given activity. Registered listeners hear each open-bidding choice. getGameId and getPublisher
 * name the game and its publisher.
 */
package com.dc.angry.api.service.external;

import android.app.Activity;

import com.dc.angry.base.arch.action.Action1;
import com.dc.angry.base.task.ITask;

/** The protocol (user agreement and privacy policy) dialogs and documents. */
public interface IProtocolService {
    /** The agreement dialog; resolves with the user's choice (at once when already agreed). */
    ITask<ProtocolShowResult> showHomePage();

    void showUserAgreement();

    void showPrivacyPolicy();

    void showUserAgreementFormActivity(Activity activity);

    void showPrivacyPolicyFormActivity(Activity activity);

    void showUserAgreementNoTranslucent(Activity activity);

    void showPrivacyPolicyNoTranslucent(Activity activity);

    ITask<ProtocolShowResult> showOpenBidding();

    String getGameId();

    String getPublisher();

    /** Each listener gets isAccept after every open-bidding choice, in registration order. */
    void registerOpenBiddingListener(Action1<Boolean> action1);

    class ProtocolShowResult {
        /**
         * The fields start as false and 0 until a setter runs, so an unset versionFlag reads 0,
         * which is neither 1 nor 2.
         */
        private boolean isAccept;
        /** 2: normal or already agreed; 1: the dialog was shown in update mode. */
        private int versionFlag;

        public boolean isAccept() {
            return isAccept;
        }

        public void setAccept(boolean accept) {
            isAccept = accept;
        }

        public int getVersionFlag() {
            return versionFlag;
        }

        public void setVersionFlag(int versionFlag) {
            this.versionFlag = versionFlag;
        }
    }
}
