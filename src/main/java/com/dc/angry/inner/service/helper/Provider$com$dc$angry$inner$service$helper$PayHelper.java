/*
 * Gives the service registry the PayHelper class, and a new instance without a gateway service on
 * every call.
 */
package com.dc.angry.inner.service.helper;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link PayHelper}. */
public class Provider$com$dc$angry$inner$service$helper$PayHelper implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return PayHelper.class;
    }

    @Override
    public Object newService() {
        return new PayHelper();
    }
}
