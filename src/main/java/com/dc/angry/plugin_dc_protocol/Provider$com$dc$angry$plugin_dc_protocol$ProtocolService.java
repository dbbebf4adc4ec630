/*
 * Names ProtocolService as its service class; every newService call returns another
 * ProtocolService built with the no-argument constructor, none kept.
 */
package com.dc.angry.plugin_dc_protocol;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link ProtocolService}. */
public class Provider$com$dc$angry$plugin_dc_protocol$ProtocolService implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return ProtocolService.class;
    }

    @Override
    public Object newService() {
        return new ProtocolService();
    }
}
