/*
 * One goods line of an Order or an OrderConfirm: the goods id, name and image, how many were
 * bought and at what price.
 */
package com.talbevia.app.api;

public class OrderGoods {

    /**
     * mBuyNumber and mBuyPrice are kept apart; no line total is computed in this class.
     */
    private int mBuyNumber;
    private double mBuyPrice;
    private String mGoodsId;
    private String mGoodsImage;
    private String mGoodsName;
    /**
     * Only a stored flag: nothing in this class hides or clears mBuyPrice when it is false.
     */
    private boolean mShowPrice;

    public int getBuyNumber() {
        return mBuyNumber;
    }

    public void setBuyNumber(int buyNumber) {
        mBuyNumber = buyNumber;
    }

    public double getBuyPrice() {
        return mBuyPrice;
    }

    public void setBuyPrice(double buyPrice) {
        mBuyPrice = buyPrice;
    }

    public String getGoodsId() {
        return mGoodsId;
    }

    public void setGoodsId(String goodsId) {
        mGoodsId = goodsId;
    }

    public String getGoodsImage() {
        return mGoodsImage;
    }

    public void setGoodsImage(String goodsImage) {
        mGoodsImage = goodsImage;
    }

    public String getGoodsName() {
        return mGoodsName;
    }

    public void setGoodsName(String goodsName) {
        mGoodsName = goodsName;
    }

    public boolean isShowPrice() {
        return mShowPrice;
    }

    public void setShowPrice(boolean showPrice) {
        mShowPrice = showPrice;
    }
}
