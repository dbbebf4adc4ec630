/*
 * Gives access to the default ServiceContainer, where services are looked up by interface and
 * provider name. findServices lists every registered interface with its provider names.
 */
package com.dc.angry.api.service.internal;

import java.util.List;
import java.util.Map;

public interface IDispatcherService {
    ServiceContainer getDefaultServiceContainer();

    /** The services registered by interface and by name ("" for the default provider). */
    interface ServiceContainer {
        /** The names of the providers registered for the interface. */
        List<String> getExtras(Class<?> cls);

        /** With a null extra: the default provider, else the first. */
        <T> T findService(Class<T> cls, String extra);

        Map<Class<?>, List<String>> findServices();
    }
}
