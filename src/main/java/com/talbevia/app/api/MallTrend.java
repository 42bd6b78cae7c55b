/*
 * A plain holder for a code, a name and a list of Goods values; the list is stored and returned as
 * the same reference, so it is shared with whoever set it.
 */
package com.talbevia.app.api;

import java.util.List;

public class MallTrend {

    private String mCode;
    private List<Goods> mGoodsList;
    private String mName;

    public String getCode() {
        return mCode;
    }

    public void setCode(String code) {
        mCode = code;
    }

    public List<Goods> getGoodsList() {
        return mGoodsList;
    }

    public void setGoodsList(List<Goods> goodsList) {
        mGoodsList = goodsList;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
