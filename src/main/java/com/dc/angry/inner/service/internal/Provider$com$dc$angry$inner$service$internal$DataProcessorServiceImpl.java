/*
 * Reports DataProcessorServiceImpl as its service class; each newService call constructs another
 * DataProcessorServiceImpl, so repeated calls never share an instance.
 */
package com.dc.angry.inner.service.internal;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link DataProcessorServiceImpl}. */
public class Provider$com$dc$angry$inner$service$internal$DataProcessorServiceImpl implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return DataProcessorServiceImpl.class;
    }

    @Override
    public Object newService() {
        return new DataProcessorServiceImpl();
    }
}
