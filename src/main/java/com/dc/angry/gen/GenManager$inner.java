/*
 * Contributes twenty provider objects and no interface definitions through the IGenManager
 * methods. The providers cover services, helpers and compression handlers. Both methods build new
 * objects on each call, so results are never shared between callers.
 */
package com.dc.angry.gen;

import com.dc.angry.base.apt.api.IGenManager;
import com.dc.angry.base.apt.api.IGenProvider;
import com.dc.angry.inner.data.compress.Provider$com$dc$angry$inner$data$compress$GzipCompressHandler;
import com.dc.angry.inner.data.compress.Provider$com$dc$angry$inner$data$compress$NoneCompressHandler;
import com.dc.angry.inner.data.compress.Provider$com$dc$angry$inner$data$compress$ZstdCompressHandler;
import com.dc.angry.inner.service.external.Provider$com$dc$angry$inner$service$external$AccountService;
import com.dc.angry.inner.service.external.Provider$com$dc$angry$inner$service$external$DeviceService;
import com.dc.angry.inner.service.external.Provider$com$dc$angry$inner$service$external$EngineLogService;
import com.dc.angry.inner.service.external.Provider$com$dc$angry$inner$service$external$EventService;
import com.dc.angry.inner.service.external.Provider$com$dc$angry$inner$service$external$NotifyService;
import com.dc.angry.inner.service.external.Provider$com$dc$angry$inner$service$external$PackageService;
import com.dc.angry.inner.service.external.Provider$com$dc$angry$inner$service$external$UtilityService;
import com.dc.angry.inner.service.helper.Provider$com$dc$angry$inner$service$helper$EventDaoHelper;
import com.dc.angry.inner.service.helper.Provider$com$dc$angry$inner$service$helper$LoginHelper;
import com.dc.angry.inner.service.helper.Provider$com$dc$angry$inner$service$helper$MigrateDataHelper;
import com.dc.angry.inner.service.helper.Provider$com$dc$angry$inner$service$helper$PayHelper;
import com.dc.angry.inner.service.internal.Provider$com$dc$angry$inner$service$internal$AndroidService;
import com.dc.angry.inner.service.internal.Provider$com$dc$angry$inner$service$internal$BackendLogService;
import com.dc.angry.inner.service.internal.Provider$com$dc$angry$inner$service$internal$DCEventManagerService;
import com.dc.angry.inner.service.internal.Provider$com$dc$angry$inner$service$internal$DataProcessorServiceImpl;
import com.dc.angry.inner.service.internal.Provider$com$dc$angry$inner$service$internal$GameInfoCacheService;
import com.dc.angry.inner.service.internal.Provider$com$dc$angry$inner$service$internal$UserService;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state; the plugin managers in this package follow the same shape, each with one
 * provider.
 */
public class GenManager$inner implements IGenManager {

    @Override
    public Map<Type, String> getServiceDefines() {
        // The map is empty but non-null, so callers can iterate it like any other manager's map.
        Map<Type, String> serviceMap = new HashMap<>();
        return  serviceMap;
    }

    @Override
    public IGenProvider[] getServiceProviders() {
        // Twenty entries, each built fresh per call, so calling twice yields distinct provider
        // instances. Entries from the compress, external, helper and internal packages are
        // interleaved, not grouped. After Provider$, each class name spells out the package it is
        // imported from, e.g. Provider$com$dc$angry$inner$service$external$PackageService comes
        // from com.dc.angry.inner.service.external.
        return  new IGenProvider[]{
                new Provider$com$dc$angry$inner$service$external$PackageService(),
                new Provider$com$dc$angry$inner$data$compress$GzipCompressHandler(),
                new Provider$com$dc$angry$inner$data$compress$NoneCompressHandler(),
                new Provider$com$dc$angry$inner$service$external$DeviceService(),
                new Provider$com$dc$angry$inner$service$internal$AndroidService(),
                new Provider$com$dc$angry$inner$service$internal$DCEventManagerService(),
                new Provider$com$dc$angry$inner$service$external$NotifyService(),
                new Provider$com$dc$angry$inner$service$helper$PayHelper(),
                new Provider$com$dc$angry$inner$service$internal$BackendLogService(),
                new Provider$com$dc$angry$inner$service$external$UtilityService(),
                new Provider$com$dc$angry$inner$service$external$EngineLogService(),
                new Provider$com$dc$angry$inner$data$compress$ZstdCompressHandler(),
                new Provider$com$dc$angry$inner$service$internal$GameInfoCacheService(),
                new Provider$com$dc$angry$inner$service$internal$DataProcessorServiceImpl(),
                new Provider$com$dc$angry$inner$service$external$EventService(),
                new Provider$com$dc$angry$inner$service$helper$EventDaoHelper(),
                new Provider$com$dc$angry$inner$service$external$AccountService(),
                new Provider$com$dc$angry$inner$service$internal$UserService(),
                new Provider$com$dc$angry$inner$service$helper$LoginHelper(),
                new Provider$com$dc$angry$inner$service$helper$MigrateDataHelper(),
        };
    }
}
