/*
 * Adds a region id, as a String, and an authorization token lookup to the base inner gateway
 * contract.
 */
package com.dc.angry.api.service.internal

interface IGatewayInnerService : IBaseGatewayInnerService {

    fun getGameRegionId(): String

    fun getAuthorizationToken(): String
}
