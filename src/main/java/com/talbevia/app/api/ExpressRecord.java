/*
 * One express record: a context text and its time, both stored unchanged as strings.
 */
package com.talbevia.app.api;

public class ExpressRecord {

    private String mContext;
    private String mTime;

    public String getContext() {
        return mContext;
    }

    public void setContext(String context) {
        mContext = context;
    }

    public String getTime() {
        return mTime;
    }

    public void setTime(String time) {
        mTime = time;
    }
}
