/*
 * Reports TradPlusService as its service class and returns a newly constructed TradPlusService
 * from each newService call, holding no instance itself.
 */
package com.dc.angry.plugin_ad_tradplus;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link TradPlusService}. */
public class Provider$com$dc$angry$plugin_ad_tradplus$TradPlusService implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return TradPlusService.class;
    }

    @Override
    public Object newService() {
        return new TradPlusService();
    }
}
