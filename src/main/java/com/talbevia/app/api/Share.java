/*
 * Title, url, desc and image text as ShareBuilder reads them from a share object; RankDetail holds
 * one and leaves it null when the reply has none.
 */
package com.talbevia.app.api;

public class Share {

    private String mDesc;
    private String mImage;
    private String mTitle;
    private String mUrl;

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }
}
