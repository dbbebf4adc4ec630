/*
 * Gives the service registry the GatewayService class, and a newly constructed instance on every
 * newService call.
 */
package com.dc.angry.gateway;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link GatewayService}. */
public class Provider$com$dc$angry$gateway$GatewayService implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return GatewayService.class;
    }

    @Override
    public Object newService() {
        return new GatewayService();
    }
}
