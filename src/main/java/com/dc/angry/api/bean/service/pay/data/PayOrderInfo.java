/*
 * A mutable result object filled by the pay plugin; unconsumed starts as false until
 * setIsUnconsumed is called.
 */
package com.dc.angry.api.bean.service.pay.data;

/** The outcome of a purchase, as the pay plugin reports it to the game. */
public class PayOrderInfo {
    public String payType;
    public String productId;
    public String payload;
    private boolean unconsumed;

    /** True when this is an earlier order that was paid but not consumed. */
    public boolean isUnconsumed() {
        return unconsumed;
    }

    public void setIsUnconsumed(boolean unconsumed) {
        this.unconsumed = unconsumed;
    }
}
