/*
 * Gives the service registry the PackageService class, and a newly constructed instance of it on
 * every newService call.
 */
package com.dc.angry.inner.service.external;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link PackageService}. */
public class Provider$com$dc$angry$inner$service$external$PackageService implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return PackageService.class;
    }

    @Override
    public Object newService() {
        return new PackageService();
    }
}
