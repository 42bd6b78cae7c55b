/*
 * Holds one appraisal post: its author (id, name and avatar), the time it was added, a brief text,
 * images, attached comments and a title. Setters store values exactly as given, with no checks.
 */
package com.talbevia.app.api;

import java.util.List;

public class Appraisal {

    private String mAddTime;
    private String mBrief;
    /**
     * The caller's list is stored as is, and getComments returns that same list.
     */
    private List<Comment> mComments;
    private String mId;
    /**
     * Each image is a Gallery entry that carries a max and a min image string.
     */
    private List<Gallery> mImages;
    private String mUserHead;
    private String mUserId;
    private String mUserName;
    private String mTitle;

    public String getAddTime() {
        return mAddTime;
    }

    public void setAddTime(String addTime) {
        mAddTime = addTime;
    }

    public String getBrief() {
        return mBrief;
    }

    public void setBrief(String brief) {
        mBrief = brief;
    }

    public List<Comment> getComments() {
        return mComments;
    }

    public void setComments(List<Comment> comments) {
        mComments = comments;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public List<Gallery> getImages() {
        return mImages;
    }

    public void setImages(List<Gallery> images) {
        mImages = images;
    }

    public String getUserHead() {
        return mUserHead;
    }

    public void setUserHead(String userHead) {
        mUserHead = userHead;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
