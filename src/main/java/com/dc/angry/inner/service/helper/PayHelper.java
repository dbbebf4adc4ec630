/*
 * Builds a create-order request for the gateway. The arguments become one JSON object, which goes
 * through mGatewayService.distribute, and the reply's data object is mapped onto CreatedOrder.
 */
package com.dc.angry.inner.service.helper;

import com.alibaba.fastjson.JSON;
import com.dc.angry.api.bean.pay.NativeProductInfo;
import com.dc.angry.api.gateway.IBaseGatewayService;
import com.dc.angry.api.interfaces.pay.IProductManager;
import com.dc.angry.api.service.external.IGatewayService;
import com.dc.angry.api.service.external.IPayService;
import com.dc.angry.api.service.helper.IPayHelper;
import com.dc.angry.base.apt.ano.ServiceProvider;
import com.dc.angry.base.task.ITask;
import com.dc.angry.base.task.Tasker;

import java.util.LinkedHashMap;
import java.util.Map;

@ServiceProvider(IPayHelper.class)
public class PayHelper implements IPayHelper {

    /** Sends the order as JSON to dc-pay sdk/CreateOrder; the reply's data holds the new order_id. */
    @Override
    public ITask<CreatedOrder> createOrder(String payType, NativeProductInfo product, IPayService.Role role,
                                           String payload, int payDimensionFlag, Map<String, Object> channelData,
                                           IProductManager productManager, Map<String, Object> bigDataPayload,
                                           String traceId) {
        // A LinkedHashMap keeps the keys in the order they are put, so the JSON body lists them in
        // that order.
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("pay_type", payType);
        order.put("product", product);
        order.put("role", role);
        order.put("payload", payload);
        order.put("pay_dimension_flag", payDimensionFlag);
        order.put("channel_data", channelData);
        order.put("big_data_payload", bigDataPayload);
        order.put("trace_id", traceId);
        IBaseGatewayService.GatewayRequestInfo request = new IBaseGatewayService.GatewayRequestInfo();
        request.servicePath = "dc-pay";
        request.httpPath = "sdk/CreateOrder";
        request.setBody(JSON.toJSONString(order));
        // Only the data object of the reply body is mapped; other fields of the reply are dropped.
        return Tasker.from(mGatewayService.distribute(request))
                .map(respond -> JSON.parseObject(respond.body).getJSONObject("data").toJavaObject(CreatedOrder.class))
                .toTask();
    }

    /**
     * Not assigned in this class. createOrder calls it directly, so it must be set before any
     * order is made.
     */
    IGatewayService mGatewayService;
}
