/*
 * Gives GameInfoCacheService as the served class and builds a separate GameInfoCacheService on
 * each newService call, holding no instance of its own.
 */
package com.dc.angry.inner.service.internal;

import com.dc.angry.base.apt.api.IGenProvider;

/** Provides {@link GameInfoCacheService}. */
public class Provider$com$dc$angry$inner$service$internal$GameInfoCacheService implements IGenProvider {
    @Override
    public Class<?> getServiceClass() {
        return GameInfoCacheService.class;
    }

    @Override
    public Object newService() {
        return new GameInfoCacheService();
    }
}
