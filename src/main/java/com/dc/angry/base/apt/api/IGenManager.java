/*
 * getServiceDefines maps each service type to its name; getServiceProviders lists the providers to
 * create.
 */
package com.dc.angry.base.apt.api;

import java.lang.reflect.Type;
import java.util.Map;

/** A module's registry: the service names it defines and the providers it brings. */
public interface IGenManager {
    Map<Type, String> getServiceDefines();

    IGenProvider[] getServiceProviders();
}
