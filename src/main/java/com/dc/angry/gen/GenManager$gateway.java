/*
 * Lists what the gateway module adds to the service loader, which is one GatewayService provider.
 * Each call builds a new map and new provider objects, so nothing returned is shared between
 * callers.
 */
package com.dc.angry.gen;

import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.gateway.Provider$com$dc$angry$gateway$GatewayService;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/** Supplies the gateway service. It declares no service names of its own. */
public class GenManager$gateway implements IGenManager {

    @Override
    public Map<Type, String> getServiceDefines() {
        return new HashMap<>();
    }

    @Override
    public IGenProvider[] getServiceProviders() {
        return new IGenProvider[]{
                new Provider$com$dc$angry$gateway$GatewayService(),
        };
    }
}
