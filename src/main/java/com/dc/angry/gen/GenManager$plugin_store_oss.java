/*
 * Contributes a single provider from the com.dc.angry.ad.plugin_store_oss package and no interface
 * definitions.
 */
package com.dc.angry.gen;

import com.dc.angry.ad.plugin_store_oss.Provider$com$dc$angry$ad$plugin_store_oss$OSSCloudStoreService;
import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GenManager$plugin_store_oss implements IGenManager {

    @Override
    public Map<Type, String> getServiceDefines() {
        // A fresh empty map per call keeps callers from sharing one mutable instance.
        Map<Type, String> serviceMap = new HashMap<>();
        return  serviceMap;
    }

    @Override
    public IGenProvider[] getServiceProviders() {
        return  new IGenProvider[]{
                new Provider$com$dc$angry$ad$plugin_store_oss$OSSCloudStoreService(),
        };
    }
}
