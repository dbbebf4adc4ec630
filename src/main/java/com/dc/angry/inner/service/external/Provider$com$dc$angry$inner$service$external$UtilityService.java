/*
 * Gives the service registry the UtilityService class, and a newly constructed instance of it on
 * every newService call.
 */
package com.dc.angry.inner.service.external;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link UtilityService}. */
public class Provider$com$dc$angry$inner$service$external$UtilityService implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return UtilityService.class;
    }

    @Override
    public Object newService() {
        return new UtilityService();
    }
}
