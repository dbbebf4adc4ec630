/*
 * Gives the service registry the EventService class, and a newly constructed instance of it on
 * every newService call.
 */
package com.dc.angry.inner.service.external;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link EventService}. */
public class Provider$com$dc$angry$inner$service$external$EventService implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return EventService.class;
    }

    @Override
    public Object newService() {
        return new EventService();
    }
}
