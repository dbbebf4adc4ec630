/*
 * Supplies the app key and gateway key that a gateway client is built with.
 */
package com.dc.angry.abstraction.gateway.manager

import com.dc.angry.api.service.ServiceFinderProxy
import com.dc.angry.api.service.external.IPackageService

/** The keys a gateway client is built with. */
object GatewayAuxiliaryFunction {
    /** Set by GatewayService from its config. */
    @Volatile
    var sdkGatewayKey = ""

    /**
     * Looked up from IPackageService on every call, so it reflects the current app key.
     */
    fun getAppKey(): String = ServiceFinderProxy.findService(IPackageService::class.java).appKey

    /**
     * isGameGateway asks for the game gateway's key. No module here provides a game gateway, so
     * only the SDK gateway's key is kept.
     */
    fun getGatewayKey(isGameGateway: Boolean): String = sdkGatewayKey
}
