/*
 * Extends the base inner gateway contract with game-side keep-alive, push-request and
 * push-connection distribution, push keep-alive and disconnect handling, region lookup and
 * connection callbacks. Each distribute call and pushKeepLive takes a GatewayRequestInfo and
 * returns an ITask of GatewayRespondInfo.
 */
package com.dc.angry.api.service.internal

import com.dc.angry.api.gateway.IBaseGatewayService
import com.dc.angry.base.task.ITask

interface IGameGatewayInnerService : IBaseGatewayInnerService{

    fun distributeKeepAlive(
        info: IBaseGatewayService.GatewayRequestInfo,
        requesterType: String
    ): ITask<IBaseGatewayService.GatewayRespondInfo>

    fun distributePushRequest(
        info: IBaseGatewayService.GatewayRequestInfo,
    ): ITask<IBaseGatewayService.GatewayRespondInfo>

    fun distributePushConnection(
        info: IBaseGatewayService.GatewayRequestInfo,
    ): ITask<IBaseGatewayService.GatewayRespondInfo>

    fun pushKeepLive(info: IBaseGatewayService.GatewayRequestInfo): ITask<IBaseGatewayService.GatewayRespondInfo>

    fun pushDisconnected()

    fun getPushRequestInfo(): IBaseGatewayService.RequesterInfo

    /**
     * The region id here is an Int, whereas IGatewayInnerService returns it as a String.
     */
    fun getGameRegionId(): Int

    fun getGameRegionName(): String

    fun onConnected()

    fun onDisconnected()

}
