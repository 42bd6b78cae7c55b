/*
 * One account log row as RecordBuilder reads it; the amount stays the text received, so its sign
 * and format are not parsed here.
 */
package com.talbevia.app.api;

public class Record {

    private String mAmount;
    private String mDesc;
    private String mTime;

    public String getAmount() {
        return mAmount;
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }
}
