/*
 * Gives HykbLoginService as the served class and constructs a new HykbLoginService for each
 * newService call, keeping no instance between calls.
 */
package com.dc.angry.plugin_l_hykb;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link HykbLoginService}. */
public class Provider$com$dc$angry$plugin_l_hykb$HykbLoginService implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return HykbLoginService.class;
    }

    @Override
    public Object newService() {
        return new HykbLoginService();
    }
}
