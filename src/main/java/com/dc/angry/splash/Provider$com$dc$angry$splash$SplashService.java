/*
 * Tells an IGenProvider consumer which class it serves, and builds a fresh SplashService on every
 * newService call.
 */
package com.dc.angry.splash;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link SplashService}. */
public class Provider$com$dc$angry$splash$SplashService implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return SplashService.class;
    }

    @Override
    public Object newService() {
        return new SplashService();
    }
}
