/*
 * Gives UserService as the served class and a new UserService per newService call, each starting
 * with its own empty user id.
 */
package com.dc.angry.inner.service.internal;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link UserService}. */
public class Provider$com$dc$angry$inner$service$internal$UserService implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return UserService.class;
    }

    @Override
    public Object newService() {
        return new UserService();
    }
}
