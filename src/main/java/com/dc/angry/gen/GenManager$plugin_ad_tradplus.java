/*
 * Lists what plugin_ad_tradplus adds to the service loader. Each call of either method builds new
 * objects: an empty HashMap the caller may fill, and a one-element array holding a new provider.
 * Nothing is shared between calls.
 */
package com.dc.angry.gen;

import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.plugin_ad_tradplus.Provider$com$dc$angry$plugin_ad_tradplus$TradPlusService;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Adds the single provider for TradPlusService from plugin_ad_tradplus. It declares no service
 * names of its own.
 */
public class GenManager$plugin_ad_tradplus implements IGenManager {

    @Override
    public Map<Type, String> getServiceDefines() {
        Map<Type, String> serviceMap = new HashMap<>();
        return  serviceMap;
    }

    @Override
    public IGenProvider[] getServiceProviders() {
        return  new IGenProvider[]{
                new Provider$com$dc$angry$plugin_ad_tradplus$TradPlusService(),
        };
    }
}
