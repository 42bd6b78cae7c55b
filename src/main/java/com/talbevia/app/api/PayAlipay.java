/*
 * Holds the order_info string that PayAlipayBuilder reads from a pay reply.
 */
package com.talbevia.app.api;

public class PayAlipay {

    private String mOrderInfo;

    public String getOrderInfo() {
        return mOrderInfo;
    }

    public void setOrderInfo(String orderInfo) {
        mOrderInfo = orderInfo;
    }
}
