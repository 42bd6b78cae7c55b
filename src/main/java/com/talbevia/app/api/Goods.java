/*
 * Holds one goods item as the app receives it: names and texts, an image and URLs, stock, star
 * rating, comment count and prices. Prices are doubles and the item number is a String, and every
 * value is stored as given, with no rounding or checks. Cart wraps a Goods to add a quantity, and
 * GoodsDetail wraps one to add related lists.
 */
package com.talbevia.app.api;

public class Goods {

    private String mBrief;
    private int mCommentCount;
    private String mDetailUrl;
    private String mExtendName;
    private String mExtendUrl;
    /**
     * Favorite state; false until set.
     */
    private boolean mFavorited;
    private String mId;
    private String mImage;
    private String mName;
    /**
     * mNumber is a String, not a count; Cart keeps the quantity separately as an int.
     */
    private String mNumber;
    private boolean mOld;
    private String mPeople;
    /**
     * Prices are binary doubles, so an amount such as 19.9 is held only approximately, and
     * rounding happens only where it is formatted for display.
     */
    private double mPrice;
    /**
     * The VIP price is kept as a separate value; nothing here derives it from mPrice or checks it
     * against mPrice.
     */
    private double mPriceVip;
    /**
     * Display flag for the price; both prices are stored whatever its value.
     */
    private boolean mShowPrice;
    /**
     * Star and stock are ints that default to 0, and no range is enforced.
     */
    private int mStar;
    private int mStock;
    private String mSubtitle;
    private String mTitle;
    /**
     * Here the brand is a plain string, unlike the Brand object that GoodsDetail carries.
     */
    private String mBrand;
    private String mCapacity;
    private String mMaterial;
    private String mMaterialUrl;

    public String getBrief() {
        return mBrief;
    }

    public void setBrief(String brief) {
        mBrief = brief;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        mCommentCount = commentCount;
    }

    public String getDetailUrl() {
        return mDetailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        mDetailUrl = detailUrl;
    }

    public String getExtendName() {
        return mExtendName;
    }

    public void setExtendName(String extendName) {
        mExtendName = extendName;
    }

    public String getExtendUrl() {
        return mExtendUrl;
    }

    public void setExtendUrl(String extendUrl) {
        mExtendUrl = extendUrl;
    }

    public boolean isFavorited() {
        return mFavorited;
    }

    public void setFavorited(boolean favorited) {
        mFavorited = favorited;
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

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getNumber() {
        return mNumber;
    }

    public void setNumber(String number) {
        mNumber = number;
    }

    public boolean isOld() {
        return mOld;
    }

    public void setOld(boolean old) {
        mOld = old;
    }

    public String getPeople() {
        return mPeople;
    }

    public void setPeople(String people) {
        mPeople = people;
    }

    public double getPrice() {
        return mPrice;
    }

    public void setPrice(double price) {
        mPrice = price;
    }

    public double getPriceVip() {
        return mPriceVip;
    }

    public void setPriceVip(double priceVip) {
        mPriceVip = priceVip;
    }

    public boolean isShowPrice() {
        return mShowPrice;
    }

    public void setShowPrice(boolean showPrice) {
        mShowPrice = showPrice;
    }

    public int getStar() {
        return mStar;
    }

    public void setStar(int star) {
        mStar = star;
    }

    public int getStock() {
        return mStock;
    }

    public void setStock(int stock) {
        mStock = stock;
    }

    public String getSubtitle() {
        return mSubtitle;
    }

    public void setSubtitle(String subtitle) {
        mSubtitle = subtitle;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setBrand(String brand) {
        mBrand = brand;
    }

    public void setCapacity(String capacity) {
        mCapacity = capacity;
    }

    public void setMaterial(String material) {
        mMaterial = material;
    }

    public void setMaterialUrl(String materialUrl) {
        mMaterialUrl = materialUrl;
    }
}
