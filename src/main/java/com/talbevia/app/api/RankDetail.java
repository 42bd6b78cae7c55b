/*
 * A rank page URL plus its Share, which is null when the reply has no share object.
 */
package com.talbevia.app.api;

public class RankDetail {

    private Share mShare;
    private String mUrl;

    public Share getShare() {
        return mShare;
    }

    public void setShare(Share share) {
        mShare = share;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
