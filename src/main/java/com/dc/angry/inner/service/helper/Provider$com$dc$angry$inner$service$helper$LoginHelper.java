/*
 * Gives the service registry the LoginHelper class, and a newly constructed instance on every
 * newService call.
 */
package com.dc.angry.inner.service.helper;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link LoginHelper}. */
public class Provider$com$dc$angry$inner$service$helper$LoginHelper implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return LoginHelper.class;
    }

    @Override
    public Object newService() {
        return new LoginHelper();
    }
}
