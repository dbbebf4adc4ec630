/*
 * Gives the service registry the DeviceService class, and a newly constructed, unconfigured
 * instance on every newService call.
 */
package com.dc.angry.inner.service.external;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link DeviceService}. */
public class Provider$com$dc$angry$inner$service$external$DeviceService implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return DeviceService.class;
    }

    @Override
    public Object newService() {
        return new DeviceService();
    }
}
