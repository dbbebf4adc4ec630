/*
 * The callbacks a registered service receives, typed by the config class its section is parsed
 * into.
 */
package com.dc.angry.api.service;

/**
 * A service's life: onServiceLoad gets the service's section of services/config.json parsed into
 * T (null when there is none), then onServiceStart runs once every service is loaded.
 */
public interface IServiceLifecycle<T> {
    void onServiceLoad(T config);

    void onServiceStart();

    void onServiceUnload();
}
