/*
 * Gives the service registry the NoneCompressHandler class, and on every newService call a newly
 * constructed instance of it.
 */
package com.dc.angry.inner.data.compress;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link NoneCompressHandler}. */
public class Provider$com$dc$angry$inner$data$compress$NoneCompressHandler implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return NoneCompressHandler.class;
    }

    @Override
    public Object newService() {
        return new NoneCompressHandler();
    }
}
