/*
 * Pairs the DCEventManagerService class with a factory: newService returns a newly built
 * DCEventManagerService on every call and keeps none.
 */
package com.dc.angry.inner.service.internal;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link DCEventManagerService}. */
public class Provider$com$dc$angry$inner$service$internal$DCEventManagerService implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return DCEventManagerService.class;
    }

    @Override
    public Object newService() {
        return new DCEventManagerService();
    }
}
