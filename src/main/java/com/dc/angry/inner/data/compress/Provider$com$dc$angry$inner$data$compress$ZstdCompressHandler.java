/*
 * Gives the service registry the ZstdCompressHandler class, and on every newService call a newly
 * constructed instance of it.
 */
package com.dc.angry.inner.data.compress;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link ZstdCompressHandler}. */
public class Provider$com$dc$angry$inner$data$compress$ZstdCompressHandler implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return ZstdCompressHandler.class;
    }

    @Override
    public Object newService() {
        return new ZstdCompressHandler();
    }
}
