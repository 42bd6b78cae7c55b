/*
 * Holds an express entry's id and name, both strings stored as given.
 */
package com.talbevia.app.api;

public class Express {

    private String mId;
    private String mName;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
