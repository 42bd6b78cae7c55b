/*
 * The uid and token that SessionBuilder reads from a reply, stored as the strings given.
 */
package com.talbevia.app.api;

public class Session {

    private String mToken;
    private String mUid;

    public String getToken() {
        return mToken;
    }

    public void setToken(String token) {
        mToken = token;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String uid) {
        mUid = uid;
    }
}
