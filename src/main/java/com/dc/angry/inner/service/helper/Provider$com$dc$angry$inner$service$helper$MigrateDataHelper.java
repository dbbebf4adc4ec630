/*
 * Gives the service registry the MigrateDataHelper class, and a newly constructed instance of it
 * on every newService call.
 */
package com.dc.angry.inner.service.helper;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link MigrateDataHelper}. */
public class Provider$com$dc$angry$inner$service$helper$MigrateDataHelper implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return MigrateDataHelper.class;
    }

    @Override
    public Object newService() {
        return new MigrateDataHelper();
    }
}
