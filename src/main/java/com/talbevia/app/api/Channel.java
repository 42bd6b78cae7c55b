/*
 * A channel with a name, a channel string and the category sets under it. Together these form a
 * three-level tree: Channel holds CategorySet, and CategorySet holds Category.
 */
package com.talbevia.app.api;

import java.util.List;

public class Channel {

    private List<CategorySet> mCategorySets;
    private String mChannel;
    private String mName;

    public List<CategorySet> getCategorySets() {
        return mCategorySets;
    }

    public void setCategorySets(List<CategorySet> categorySets) {
        mCategorySets = categorySets;
    }

    public String getChannel() {
        return mChannel;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
