/*
 * A static entry point for service lookups. Every call goes to the default container of the
 * dispatcher stored by setupServiceDispatcher, so that method has to run first.
 */
package com.dc.angry.api.service;

import com.dc.angry.api.service.internal.IDispatcherService;

import java.util.List;
import java.util.Map;

/** Finds the services that the dispatcher set up here has registered. */
public final class ServiceFinderProxy {
    /**
     * Volatile so a dispatcher stored on one thread is seen by lookups on others.
     */
    private static volatile IDispatcherService sDispatcher;

    private ServiceFinderProxy() {
    }

    public static void setupServiceDispatcher(IDispatcherService dispatcher) {
        sDispatcher = dispatcher;
    }

    /** The provider registered without a name, else the first one; null when there is none. */
    public static <T> T findService(Class<T> cls) {
        // Before setupServiceDispatcher has run, sDispatcher is null and this throws a
        // NullPointerException.
        return sDispatcher.getDefaultServiceContainer().findService(cls, null);
    }

    /** The provider registered under extra; null when there is none. */
    public static <T> T findService(Class<T> cls, String extra) {
        return sDispatcher.getDefaultServiceContainer().findService(cls, extra);
    }

    /** Each interface with the names of its providers. */
    public static Map<Class<?>, List<String>> findServices() {
        // Maps each registered interface to the names its providers are registered under.
        return sDispatcher.getDefaultServiceContainer().findServices();
    }
}
