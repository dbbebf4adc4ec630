/*
 * Contributes a single provider from the splash package and no interface definitions, in the same
 * shape as GenManager$inner.
 */
package com.dc.angry.gen;

import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.splash.Provider$com$dc$angry$splash$SplashService;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GenManager$plugin_extra_splash implements IGenManager {

    @Override
    public Map<Type, String> getServiceDefines() {
        Map<Type, String> serviceMap = new HashMap<>();
        return  serviceMap;
    }

    @Override
    public IGenProvider[] getServiceProviders() {
        // Built anew on each call, so every caller gets its own provider object.
        return  new IGenProvider[]{
                new Provider$com$dc$angry$splash$SplashService(),
        };
    }
}
