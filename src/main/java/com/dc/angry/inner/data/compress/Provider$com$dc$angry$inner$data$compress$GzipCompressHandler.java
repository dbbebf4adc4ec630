/*
 * Gives the service registry the GzipCompressHandler class, and on every newService call a newly
 * constructed instance of it.
 */
package com.dc.angry.inner.data.compress;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link GzipCompressHandler}. */
public class Provider$com$dc$angry$inner$data$compress$GzipCompressHandler implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return GzipCompressHandler.class;
    }

    @Override
    public Object newService() {
        return new GzipCompressHandler();
    }
}
