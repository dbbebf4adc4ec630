/*
 * Names AndroidService as the class it serves and builds a new AndroidService with the no-argument
 * constructor on every newService call, caching nothing.
 */
package com.dc.angry.inner.service.internal;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link AndroidService}. */
public class Provider$com$dc$angry$inner$service$internal$AndroidService implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return AndroidService.class;
    }

    @Override
    public Object newService() {
        return new AndroidService();
    }
}
