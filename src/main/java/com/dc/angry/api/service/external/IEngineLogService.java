/*
 * Forwards engine exception stacks and custom keys to attach to them.
 */
package com.dc.angry.api.service.external;

public interface IEngineLogService {
    void logException(String stack);

    void addStackCustomKey(String key, String value);
}
