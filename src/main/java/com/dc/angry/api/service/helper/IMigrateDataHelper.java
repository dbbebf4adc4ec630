/*
 * Cache migration from an older app id; a failed migration carries a numeric code and a message
 * meant for users.
 */
package com.dc.angry.api.service.helper;

import com.dc.angry.base.task.ITask;

public interface IMigrateDataHelper {
    /** Moves the cache kept under an older app id to this one; fails with a MigrateDataException. */
    ITask<?> migrateCache(String oldAppId, boolean isChannel);

    class MigrateDataException extends RuntimeException {
        private final int code;
        private final String userMessage;

        public MigrateDataException(int code, String userMessage) {
            // The user message is also the exception message, so getMessage and getUserMessage
            // return the same text.
            super(userMessage);
            this.code = code;
            this.userMessage = userMessage;
        }

        public int getCode() {
            return code;
        }

        public String getUserMessage() {
            return userMessage;
        }
    }
}
