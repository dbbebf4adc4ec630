/*
 * Gives LogService as the service class; each newService builds a new LogService, whose
 * EventLogger is created lazily on its first log.
 */
package com.dc.angry.plugin_log;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link LogService}. */
public class Provider$com$dc$angry$plugin_log$LogService implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return LogService.class;
    }

    @Override
    public Object newService() {
        return new LogService();
    }
}
