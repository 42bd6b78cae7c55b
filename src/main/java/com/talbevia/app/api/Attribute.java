package com.talbevia.app.api;

/**
 * One key and value pair, tagged with an id and a channel string; GoodsDetail keeps a list of
 * these for a goods.
 */
public class Attribute {

    private String mChannel;
    private String mId;
    private String mKey;
    private String mValue;

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }
}
