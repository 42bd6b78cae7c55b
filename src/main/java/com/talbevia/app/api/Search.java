/*
 * A keyword and its type, both strings stored as given; this class checks neither value.
 */
package com.talbevia.app.api;

public class Search {

    private String mKeyword;
    private String mType;

    public String getKeyword() {
        return mKeyword;
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }
}
