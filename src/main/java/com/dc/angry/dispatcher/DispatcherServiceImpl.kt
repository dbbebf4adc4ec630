/*
 * onLoad creates, registers, injects and configures every service, in that order, finishing each
 * stage for all services before starting the next. onServiceStart, called afterwards, starts those
 * that implement IServiceLifecycle. The services list keeps creation order, and every stage
 * follows it.
 */
package com.dc.angry.dispatcher

import android.app.Application
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.dc.angry.abstraction.impl.log.AKLogger
import com.dc.angry.api.service.IServiceLifecycle
import com.dc.angry.api.service.internal.IDispatcherService
import com.dc.angry.base.apt.ano.ServiceProvider
import com.dc.angry.base.apt.ano.ServiceProviders
import com.dc.angry.base.apt.api.IGenManager
import com.dc.angry.utils.common.DeviceUtil
import java.lang.reflect.Modifier
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

/**
 * Loads the GenManagers listed in the asset services/IGenManager, creates every service they
 * provide, registers it under its interfaces, injects the fields typed with registered interfaces,
 * and hands each service its section of services/config.json.
 */
class DispatcherServiceImpl : IDispatcherService {

    private val container = ServiceContainerImpl()
    private val services = mutableListOf<Any>()

    override fun getDefaultServiceContainer(): IDispatcherService.ServiceContainer = container

    fun onLoad(app: Application) {
        // Registered first, so a service field typed IDispatcherService receives this dispatcher.
        container.register(IDispatcherService::class.java, "", this)
        // One fully qualified class name per line, trimmed, with blank lines skipped; an unknown
        // name makes Class.forName throw out of onLoad.
        val managers = DeviceUtil.readAssets(app, "services/IGenManager").lines()
            .filter { it.isNotBlank() }
            .map { Class.forName(it.trim()).getDeclaredConstructor().newInstance() as IGenManager }
        // A provider class without ServiceProvider annotations is still created, injected and
        // configured, but it is registered under no interface.
        for (provider in managers.flatMap { it.serviceProviders.asList() }) {
            val service = provider.newService()
            services.add(service)
            for (annotation in annotationsOf(provider.serviceClass)) {
                annotation.value.forEach { container.register(it.java, annotation.extra, service) }
            }
        }
        // Injection waits until all services are registered, so a field can receive a service
        // created later in the list, and two services can reference each other.
        services.forEach(::inject)
        val configs = JSON.parseObject(DeviceUtil.readAssets(app, "services/config.json"))
        services.forEach { load(it, configs) }
    }

    fun onServiceStart() {
        services.forEach { (it as? IServiceLifecycle<*>)?.onServiceStart() }
    }

    private fun annotationsOf(cls: Class<*>): List<ServiceProvider> =
        listOfNotNull(cls.getAnnotation(ServiceProvider::class.java)) +
            (cls.getAnnotation(ServiceProviders::class.java)?.value?.asList() ?: emptyList())

    private fun inject(service: Any) {
        var cls: Class<*>? = service.javaClass
        while (cls != null && cls != Any::class.java) {
            for (field in cls.declaredFields) {
                // A field whose interface has no provider keeps its value; superclass fields are
                // filled too, stopping at Object.
                if (Modifier.isStatic(field.modifiers) || !field.type.isInterface) continue
                val provided = container.findService(field.type, null) ?: continue
                field.isAccessible = true
                field.set(service, provided)
            }
            cls = cls.superclass
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun load(service: Any, configs: JSONObject) {
        val lifecycle = service as? IServiceLifecycle<Any?> ?: return
        val configType = configTypeOf(service.javaClass)
        // Looked up by the class's simple name; a missing section or no IServiceLifecycle type
        // argument gives a null config, and onServiceLoad still runs.
        val section = configs.getString(service.javaClass.simpleName)
        val config: Any? = if (section == null || configType == null) null else JSON.parseObject(section, configType)
        AKLogger.info("service ${service.javaClass.simpleName} loads with config $section")
        lifecycle.onServiceLoad(config)
    }

    private fun configTypeOf(cls: Class<*>): Type? {
        var current: Class<*>? = cls
        while (current != null) {
            for (type in current.genericInterfaces) {
                // Only interfaces that the class or a superclass declares directly are checked;
                // the first match's type argument is the config type.
                if (type is ParameterizedType && type.rawType == IServiceLifecycle::class.java) {
                    return type.actualTypeArguments[0]
                }
            }
            current = current.superclass
        }
        return null
    }
}
