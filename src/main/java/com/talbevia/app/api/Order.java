/*
 * Holds one order as plain fields: its id and number, a status code and a status text, the time of
 * each stage, the delivery Address, and the ordered goods with their count and total. Each setter
 * stores its argument as given, so the list and the nested Address are shared with the caller.
 */
package com.talbevia.app.api;

import java.util.List;

public class Order {

    /**
     * Every stage time is kept as the text received; nothing here parses, orders or compares them.
     */
    private String mAddTime;
    private Address mAddress;
    private String mConfirmTime;
    /**
     * A double, so a sum such as 0.1 + 0.2 reads back as 0.30000000000000004 unless it is
     * formatted.
     */
    private double mGoodsAmount;
    /**
     * Set on its own; nothing here keeps it equal to the size of mGoodsList.
     */
    private int mGoodsCount;
    private List<OrderGoods> mGoodsList;
    private String mOrderId;
    private String mOrderNumber;
    /**
     * mOrderStatus and mStatusText are separate fields, and this class has no mapping between
     * them.
     */
    private String mOrderStatus;
    private String mPayTime;
    private String mShippingTime;
    private String mStatusText;

    public String getAddTime() {
        return mAddTime;
    }

    public void setAddTime(String addTime) {
        mAddTime = addTime;
    }

    public Address getAddress() {
        return mAddress;
    }

    public void setAddress(Address address) {
        mAddress = address;
    }

    public String getConfirmTime() {
        return mConfirmTime;
    }

    public void setConfirmTime(String confirmTime) {
        mConfirmTime = confirmTime;
    }

    public double getGoodsAmount() {
        return mGoodsAmount;
    }

    public void setGoodsAmount(double goodsAmount) {
        mGoodsAmount = goodsAmount;
    }

    public int getGoodsCount() {
        return mGoodsCount;
    }

    public void setGoodsCount(int goodsCount) {
        mGoodsCount = goodsCount;
    }

    public List<OrderGoods> getGoodsList() {
        return mGoodsList;
    }

    public void setGoodsList(List<OrderGoods> goodsList) {
        mGoodsList = goodsList;
    }

    public String getOrderId() {
        return mOrderId;
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    public String getOrderNumber() {
        return mOrderNumber;
    }

    public void setOrderNumber(String orderNumber) {
        mOrderNumber = orderNumber;
    }

    public String getOrderStatus() {
        return mOrderStatus;
    }

    public void setOrderStatus(String orderStatus) {
        mOrderStatus = orderStatus;
    }

    public String getPayTime() {
        return mPayTime;
    }

    public void setPayTime(String payTime) {
        mPayTime = payTime;
    }

    public String getShippingTime() {
        return mShippingTime;
    }

    public void setShippingTime(String shippingTime) {
        mShippingTime = shippingTime;
    }

    public String getStatusText() {
        return mStatusText;
    }

    public void setStatusText(String statusText) {
        mStatusText = statusText;
    }
}
