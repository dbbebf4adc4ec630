/*
 * Contributes a single provider from the plugin_l_hykb package and no interface definitions.
 */
package com.dc.angry.gen;

import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.plugin_l_hykb.Provider$com$dc$angry$plugin_l_hykb$HykbLoginService;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class GenManager$plugin_l_hykb implements IGenManager {

    @Override
    public Map<Type, String> getServiceDefines() {
        Map<Type, String> serviceMap = new HashMap<>();
        return  serviceMap;
    }

    @Override
    public IGenProvider[] getServiceProviders() {
        // The trailing comma after the only element is legal Java and still yields a one-element
        // array.
        return  new IGenProvider[]{
                new Provider$com$dc$angry$plugin_l_hykb$HykbLoginService(),
        };
    }
}
