/*
 * Holds one article as a list shows it: title, description, image, time added, a comment count, a
 * view count and a follow flag. All values are stored unchanged.
 */
package com.talbevia.app.api;

public class Article {

    private String mAddTime;
    /**
     * The comment count is an int that defaults to 0, while the view count below is a String kept
     * exactly as received.
     */
    private int mCommentCount;
    private String mDesc;
    /**
     * Follow flag; false until set.
     */
    private boolean mFollow;
    private String mId;
    private String mImage;
    private String mTitle;
    private String mViews;

    public String getAddTime() {
        return mAddTime;
    }

    public void setAddTime(String addTime) {
        mAddTime = addTime;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        mCommentCount = commentCount;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public boolean isFollow() {
        return mFollow;
    }

    public void setFollow(boolean follow) {
        mFollow = follow;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getViews() {
        return mViews;
    }

    public void setViews(String views) {
        mViews = views;
    }
}
