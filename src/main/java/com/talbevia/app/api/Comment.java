/*
 * Holds one user comment: its content and time added, its author (name, avatar and id), a type
 * string, and the related id, image and title. CommentAdapter reads the avatar, user name, content
 * and time to fill a row.
 */
package com.talbevia.app.api;

public class Comment {

    private String mAddTime;
    private String mContent;
    /**
     * The related id, image and title are separate strings; nothing here checks that they describe
     * the same item.
     */
    private String mRelatedId;
    private String mRelatedImage;
    private String mRelatedTitle;
    private String mType;
    private String mUserHead;
    private String mUserName;
    private String mId;
    private String mUserId;

    public String getAddTime() {
        return mAddTime;
    }

    public void setAddTime(String addTime) {
        mAddTime = addTime;
    }

    public String getContent() {
        return mContent;
    }

    public void setContent(String content) {
        mContent = content;
    }

    public String getRelatedId() {
        return mRelatedId;
    }

    public void setRelatedId(String relatedId) {
        mRelatedId = relatedId;
    }

    public String getRelatedImage() {
        return mRelatedImage;
    }

    public void setRelatedImage(String relatedImage) {
        mRelatedImage = relatedImage;
    }

    public String getRelatedTitle() {
        return mRelatedTitle;
    }

    public void setRelatedTitle(String relatedTitle) {
        mRelatedTitle = relatedTitle;
    }

    public String getType() {
        return mType;
    }

    public void setType(String type) {
        mType = type;
    }

    public String getUserHead() {
        return mUserHead;
    }

    public void setUserHead(String userHead) {
        mUserHead = userHead;
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        mUserName = userName;
    }

    public void setId(String id) {
        mId = id;
    }

    public void setUserId(String userId) {
        mUserId = userId;
    }
}
