/*
 * Package state for SDK modules: initialization chain tasks, engine language, screen orientation,
 * app key and retail id, payload, log environment and event payload. Initialization failures are
 * PackageEx values that carry a numeric code.
 */
package com.dc.angry.api.service.internal;

import com.dc.angry.base.task.ITask;

import java.util.Map;

public interface IPackageInnerService {
    void addInitializeChain(ITask<Void> initChainTask);

    /** The language set by the engine, else the stored one, else the suggestion. */
    String getEngineLanguage();

    /** 2 landscape, 1 portrait, -404 unknown (common_config.json could not be read). */
    int getScreenOrientation();

    void updateAppKeyWithRetailId(String appKey, String retailId);

    String getPayload();

    boolean isEventPayloadHeader();

    String getLogEnv();

    Map<String, Object> getEventPayload();

    boolean isShowProtocolOversea();

    class PackageEx extends RuntimeException {
        private final int code;

        public PackageEx(Throwable cause, int code, String message) {
            super(message, cause);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    enum PackageExFactory {
        PACKAGE_INIT_FAILED;

        public PackageEx create(Throwable cause, int code, String message) {
            // The factory constant is not stored in the exception; only the cause, code and
            // message are kept.
            return new PackageEx(cause, code, message);
        }
    }
}
