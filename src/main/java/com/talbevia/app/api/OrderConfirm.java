/*
 * Bundles a delivery Address, a list of Express values and the OrderGoods lines used when
 * confirming an order; each setter keeps the reference it is given.
 */
package com.talbevia.app.api;

import java.util.List;

public class OrderConfirm {

    private Address mAddress;
    private List<Express> mExpressList;
    private List<OrderGoods> mGoodsList;

    public Address getAddress() {
        return mAddress;
    }

    public void setAddress(Address address) {
        mAddress = address;
    }

    public List<Express> getExpressList() {
        return mExpressList;
    }

    public void setExpressList(List<Express> expressList) {
        mExpressList = expressList;
    }

    public List<OrderGoods> getGoodsList() {
        return mGoodsList;
    }

    public void setGoodsList(List<OrderGoods> goodsList) {
        mGoodsList = goodsList;
    }
}
