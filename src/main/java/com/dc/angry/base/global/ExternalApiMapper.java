/*
 * A process-wide table from names to interfaces; map replaces any entry under the same name.
 */
package com.dc.angry.base.global;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The external API names, filled by GenManager$api when it is loaded. */
public final class ExternalApiMapper {
    private static final Map<String, Class<?>> sApis = new ConcurrentHashMap<>();

    private ExternalApiMapper() {
    }

    public static void map(String name, Class<?> api) {
        sApis.put(name, api);
    }

    public static Class<?> get(String name) {
        // ConcurrentHashMap rejects null keys, so a null name returns null here instead of
        // throwing.
        return name == null ? null : sApis.get(name);
    }

    public static boolean isExternalService(Class<?> api) {
        return sApis.containsValue(api);
    }
}
