/*
 * Holds one advertisement entry: an image, a link, a parameter, a text and a type. All five are
 * strings stored as given, with no checks, so any of them is null until set.
 */
package com.talbevia.app.api;

public class Advert {

    private String mImage;
    private String mLink;
    private String mParam;
    private String mText;
    private String mType;

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public String getParam() {
        return mParam;
    }

    public void setParam(String param) {
        mParam = param;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        mText = text;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }
}
