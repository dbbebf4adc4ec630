/*
 * Answers getServiceClass with BackendLogService and makes a fresh BackendLogService each time
 * newService is called; no instance is kept here.
 */
package com.dc.angry.inner.service.internal;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link BackendLogService}. */
public class Provider$com$dc$angry$inner$service$internal$BackendLogService implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return BackendLogService.class;
    }

    @Override
    public Object newService() {
        return new BackendLogService();
    }
}
