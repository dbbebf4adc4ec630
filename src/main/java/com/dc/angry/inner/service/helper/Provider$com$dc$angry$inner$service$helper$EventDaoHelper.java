/*
 * Gives the service registry the EventDaoHelper class, and a newly constructed instance of it on
 * every newService call.
 */
package com.dc.angry.inner.service.helper;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link EventDaoHelper}. */
public class Provider$com$dc$angry$inner$service$helper$EventDaoHelper implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return EventDaoHelper.class;
    }

    @Override
    public Object newService() {
        return new EventDaoHelper();
    }
}
