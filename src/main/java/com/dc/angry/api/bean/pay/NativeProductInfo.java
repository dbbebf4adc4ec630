/*
 * Holds one store product id, fixed at construction but still writable.
 */
package com.dc.angry.api.bean.pay;

/** A product as the pay plugin's store names it. */
public class NativeProductInfo {
    public String productId;

    public NativeProductInfo(String productId) {
        this.productId = productId;
    }
}
