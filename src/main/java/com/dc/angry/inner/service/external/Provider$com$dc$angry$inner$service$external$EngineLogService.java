/*
 * Gives the service registry the EngineLogService class, and a newly constructed instance of it on
 * every newService call.
 */
package com.dc.angry.inner.service.external;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link EngineLogService}. */
public class Provider$com$dc$angry$inner$service$external$EngineLogService implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return EngineLogService.class;
    }

    @Override
    public Object newService() {
        return new EngineLogService();
    }
}
