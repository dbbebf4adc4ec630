/*
 * Gives the service registry the NotifyService class, and a new instance with no receiver set on
 * every newService call.
 */
package com.dc.angry.inner.service.external;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link NotifyService}. */
public class Provider$com$dc$angry$inner$service$external$NotifyService implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return NotifyService.class;
    }

    @Override
    public Object newService() {
        return new NotifyService();
    }
}
