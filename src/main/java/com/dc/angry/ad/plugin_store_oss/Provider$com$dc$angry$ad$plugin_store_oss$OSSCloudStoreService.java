/*
 * Tells the service registry which class to register and builds it; each call to newService
 * returns a new instance.
 */
package com.dc.angry.ad.plugin_store_oss;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link OSSCloudStoreService}. */
public class Provider$com$dc$angry$ad$plugin_store_oss$OSSCloudStoreService implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return OSSCloudStoreService.class;
    }

    @Override
    public Object newService() {
        return new OSSCloudStoreService();
    }
}
