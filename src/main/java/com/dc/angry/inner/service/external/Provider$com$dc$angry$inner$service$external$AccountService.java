/*
 * Gives the service registry the AccountService class, and a newly constructed instance of it on
 * every newService call.
 */
package com.dc.angry.inner.service.external;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link AccountService}. */
public class Provider$com$dc$angry$inner$service$external$AccountService implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return AccountService.class;
    }

    @Override
    public Object newService() {
        return new AccountService();
    }
}
