/*
 * Holds the six WeChat payment values that PayWechatBuilder reads. Each one, the timestamp
 * included, is kept as the string received.
 */
package com.talbevia.app.api;

public class PayWechat {

    private String mNonceStr;
    /**
     * Named packageValue because package is a Java keyword; it holds the reply's package value.
     */
    private String mPackageValue;
    private String mPartnerId;
    private String mPrepayId;
    /**
     * The signature arrives from the reply and is not computed here, so the other five values must
     * be passed on unchanged for it to match.
     */
    private String mSign;
    private String mTimeStamp;

    public String getNonceStr() {
        return mNonceStr;
    }

    public void setNonceStr(String nonceStr) {
        mNonceStr = nonceStr;
    }

    public String getPackageValue() {
        return mPackageValue;
    }

    public void setPackageValue(String packageValue) {
        mPackageValue = packageValue;
    }

    public String getPartnerId() {
        return mPartnerId;
    }

    public void setPartnerId(String partnerId) {
        mPartnerId = partnerId;
    }

    public String getPrepayId() {
        return mPrepayId;
    }

    public void setPrepayId(String prepayId) {
        mPrepayId = prepayId;
    }

    public String getSign() {
        return mSign;
    }

    public void setSign(String sign) {
        mSign = sign;
    }

    public String getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        mTimeStamp = timeStamp;
    }
}
