/*
 * Lists what plugin_log adds to the service loader, which is one LogService provider. Every call
 * returns a new empty map and a new provider array, so callers may keep or change them.
 */
package com.dc.angry.gen;

import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.plugin_log.Provider$com$dc$angry$plugin_log$LogService;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/** Adds the provider for LogService from plugin_log. It declares no service names of its own. */
public class GenManager$plugin_log implements IGenManager {

    @Override
    public Map<Type, String> getServiceDefines() {
        return new HashMap<>();
    }

    @Override
    public IGenProvider[] getServiceProviders() {
        return new IGenProvider[]{
                new Provider$com$dc$angry$plugin_log$LogService(),
        };
    }
}
