/*
 * Keeps registered services in a two-level map from interface to name to instance, and answers
 * lookups from it. register fills it, while getExtras, findService and findServices only read it
 * and return new lists of the names.
 */
package com.dc.angry.dispatcher

import com.dc.angry.api.service.internal.IDispatcherService
import java.util.concurrent.ConcurrentHashMap

/** Services by interface, each interface's providers by name in the order they came. */
class ServiceContainerImpl : IDispatcherService.ServiceContainer {

    private val services = ConcurrentHashMap<Class<*>, MutableMap<String, Any>>()

    fun register(cls: Class<*>, extra: String, service: Any) {
        // Registering a name a second time replaces its instance but keeps the name's first
        // position.
        services.getOrPut(cls) { LinkedHashMap() }[extra] = service
    }

    override fun getExtras(cls: Class<*>): List<String> = services[cls]?.keys?.toList() ?: emptyList()

    @Suppress("UNCHECKED_CAST")
    override fun <T> findService(cls: Class<T>, extra: String?): T? {
        val providers = services[cls] ?: return null
        return (if (extra == null) providers[""] ?: providers.values.firstOrNull() else providers[extra]) as T?
    }

    override fun findServices(): Map<Class<*>, List<String>> = services.mapValues { it.value.keys.toList() }
}
