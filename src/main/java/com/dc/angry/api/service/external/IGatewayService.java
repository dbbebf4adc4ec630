/*
 * Gateway requests: distribute sends one GatewayRequestInfo, on top of what IBaseGatewayService
 * already declares.
 */
package com.dc.angry.api.service.external;

import com.dc.angry.api.gateway.IBaseGatewayService;
import com.dc.angry.base.task.ITask;

public interface IGatewayService extends IBaseGatewayService {
    /** Sends one request; resolves with its response, or fails with a GatewayEx. */
    ITask<GatewayRespondInfo> distribute(GatewayRequestInfo info);
}
