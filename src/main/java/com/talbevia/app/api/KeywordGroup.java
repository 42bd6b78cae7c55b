/*
 * A named group of keyword strings; the setter keeps the given list itself, not a copy, so later
 * changes by a caller show here.
 */
package com.talbevia.app.api;

import java.util.List;

public class KeywordGroup {

    private List<String> mKeywords;
    private String mName;

    public List<String> getKeywords() {
        return mKeywords;
    }

    public void setKeywords(List<String> keywords) {
        mKeywords = keywords;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
