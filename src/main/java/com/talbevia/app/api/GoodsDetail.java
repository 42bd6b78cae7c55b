/*
 * Gathers what a goods detail view needs in one object: the goods itself, its brand, attributes,
 * gallery images, comments, other goods, share data and a title. Every list and object is stored
 * as passed, so any part that is not set stays null.
 */
package com.talbevia.app.api;

import java.util.List;

public class GoodsDetail {

    private List<Attribute> mAttributeList;
    private Brand mBrand;
    private List<Comment> mCommentList;
    private List<Gallery> mGalleryList;
    private Goods mGoods;
    /**
     * The other goods are full Goods objects, the same type as the main item.
     */
    private List<Goods> mOtherList;
    private Share mShare;
    private String mTitle;

    public List<Attribute> getAttributeList() {
        return mAttributeList;
    }

    public void setAttributeList(List<Attribute> attributeList) {
        mAttributeList = attributeList;
    }

    public Brand getBrand() {
        return mBrand;
    }

    public void setBrand(Brand brand) {
        mBrand = brand;
    }

    public List<Comment> getCommentList() {
        return mCommentList;
    }

    public void setCommentList(List<Comment> commentList) {
        mCommentList = commentList;
    }

    public List<Gallery> getGalleryList() {
        return mGalleryList;
    }

    public void setGalleryList(List<Gallery> galleryList) {
        mGalleryList = galleryList;
    }

    public Goods getGoods() {
        return mGoods;
    }

    public void setGoods(Goods goods) {
        mGoods = goods;
    }

    public List<Goods> getOtherList() {
        return mOtherList;
    }

    public void setOtherList(List<Goods> otherList) {
        mOtherList = otherList;
    }

    public Share getShare() {
        return mShare;
    }

    public void setShare(Share share) {
        mShare = share;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
