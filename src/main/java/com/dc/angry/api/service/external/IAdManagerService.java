/*
 * A placement is made by create or createWithType, which return a string ref, and that ref is then
 * passed to load, getStatus, show and destroy. Regulation flags and named ad events are set apart
 * from any ref. AdLoadResult is immutable, with success, code and message fixed when it is built.
 * AdEx, made through AdExFactory, pairs a failure type with an optional code.
 */
package com.dc.angry.api.service.external;

import com.dc.angry.base.arch.AngryVoid;
import com.dc.angry.base.task.ITask;

import java.util.Map;

/** Ads: a placement is created as a ref, loaded, shown and destroyed through that ref. */
public interface IAdManagerService {
    /**
     * All three flags go in together, so a caller changing one must pass the current values of the
     * other two.
     */
    void setRegulationsStatus(boolean statusCOPPA, boolean statusCCPA, boolean statusGDPR);

    /** Creates a reward ad. */
    String create(String placementId);

    /** type is an {@link AdType} name; another type gives "". */
    String createWithType(String placementId, String type);

    /** timeout in seconds. Resolves with the outcome, also when loading fails. */
    ITask<AdLoadResult> load(String ref, int timeout);

    void destroy(String ref);

    /** Whether the ad is ready to show. */
    boolean getStatus(String ref);

    ITask<AngryVoid> show(String ref);

    /** name is an {@link AdEvent} name. */
    void setEvent(String name, Map<String, Object> data);

    enum AdEvent {
        ENTER_SCREEN, ENTER_SCENE, PROCEED_TO_WATCH, CANCEL_WATCH, SET_CUSTOM_INFO
    }

    enum AdType {
        REWARD, INTERSTITIAL
    }

    class AdLoadResult {
        private final boolean success;
        private final int code;
        private final String message;

        public AdLoadResult(boolean success, int code, String message) {
            this.success = success;
            this.code = code;
            this.message = message;
        }

        public boolean isSuccess() {
            return success;
        }

        public int getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    class AdEx extends RuntimeException {
        private final AdExFactory type;
        private final Integer code;

        public AdEx(AdExFactory type, Throwable cause, Integer code, String message) {
            // The message is the type name, a colon and the text, e.g. "AD_USER_CANCEL_WATCH:
            // closed"; code may be null.
            super(type + ": " + message, cause);
            this.type = type;
            this.code = code;
        }

        public AdExFactory getType() {
            return type;
        }

        public Integer getCode() {
            return code;
        }
    }

    enum AdExFactory {
        AD_USER_CANCEL_WATCH, AD_NOT_PERMIT_REWARD;

        /**
         * Puts this constant in as the exception's type.
         */
        public AdEx create(Throwable cause, Integer code, String message) {
            return new AdEx(this, cause, code, message);
        }
    }
}
