/*
 * Order creation for a purchase. createOrder takes the pay type, product, paying role, payload,
 * payDimensionFlag, channel data, product manager, big-data payload and trace id, and resolves
 * with the new order's id.
 */
package com.dc.angry.api.service.helper;

import com.dc.angry.api.bean.pay.NativeProductInfo;
import com.dc.angry.api.interfaces.pay.IProductManager;
import com.dc.angry.api.service.external.IPayService;
import com.dc.angry.base.task.ITask;

import java.util.Map;

public interface IPayHelper {
    /** Asks the server for a new order; resolves with the data of its reply. */
    ITask<CreatedOrder> createOrder(String payType, NativeProductInfo product, IPayService.Role role, String payload,
                                    int payDimensionFlag, Map<String, Object> channelData,
                                    IProductManager productManager, Map<String, Object> bigDataPayload, String traceId);

    class CreatedOrder {
        public String order_id;
    }
}
