/*
 * One rank entry as RankBuilder reads it. Its id, name, birth and proname are all strings, so
 * unlike Region the id is text, not an int.
 */
package com.talbevia.app.api;

public class Rank {

    private String mBirth;
    private String mId;
    private String mName;
    private String mProname;

    public String getBirth() {
        return mBirth;
    }

    public void setBirth(String birth) {
        mBirth = birth;
    }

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

    public String getProname() {
        return mProname;
    }

    public void setProname(String proname) {
        mProname = proname;
    }
}
