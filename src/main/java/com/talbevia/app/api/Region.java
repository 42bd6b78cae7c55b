/*
 * One region, with the int id and the name that RegionBuilder reads; a missing id reads as 0.
 */
package com.talbevia.app.api;

public class Region {

    private int mId;
    private String mName;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
