/*
 * Holds one user's profile and account summary as UserBuilder fills it: profile text, counts of
 * each kind, two money balances, points, a nested OrderCount and a service name and URL.
 * UserBuilder sets every field on a new instance, so a key missing from the reply shows up as that
 * type's default.
 */
package com.talbevia.app.api;

public class User {

    /**
     * The counts are ints read with optInt, so a missing or non-numeric key leaves 0, which looks
     * the same as a real zero.
     */
    private int mAddressCount;
    private int mAppraisalCount;
    private int mArticleCount;
    /**
     * The avatar, birthday and sex are kept as the text received; nothing here parses or validates
     * them.
     */
    private String mAvatar;
    private String mBirthday;
    private int mCartCount;
    private int mCommentCount;
    private int mFavoritesCount;
    /**
     * Both balances are doubles read with optDouble, which gives NaN rather than 0 for a missing
     * key. NaN compares false with everything, so mUserMoney > 0 is false, and a formatted display
     * shows NaN.
     */
    private double mFrozenMoney;
    private String mNickName;
    /**
     * Null when the reply has no order_count object, since BuilderUnit.build returns null for a
     * missing object; check it before reading counts.
     */
    private OrderCount mOrderCount;
    /**
     * The pay and rank point balances are ints and default to 0, like the counts.
     */
    private int mPayPoints;
    private int mRankPoints;
    private String mServiceName;
    private String mServiceUrl;
    private String mSex;
    private double mUserMoney;
    private String mUserRank;

    public int getAddressCount() {
        return mAddressCount;
    }

    public void setAddressCount(int addressCount) {
        mAddressCount = addressCount;
    }

    public int getAppraisalCount() {
        return mAppraisalCount;
    }

    public void setAppraisalCount(int appraisalCount) {
        mAppraisalCount = appraisalCount;
    }

    public int getArticleCount() {
        return mArticleCount;
    }

    public void setArticleCount(int articleCount) {
        mArticleCount = articleCount;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        mAvatar = avatar;
    }

    public String getBirthday() {
        return mBirthday;
    }

    public void setBirthday(String birthday) {
        mBirthday = birthday;
    }

    public int getCartCount() {
        return mCartCount;
    }

    public void setCartCount(int cartCount) {
        mCartCount = cartCount;
    }

    public int getCommentCount() {
        return mCommentCount;
    }

    public void setCommentCount(int commentCount) {
        mCommentCount = commentCount;
    }

    public int getFavoritesCount() {
        return mFavoritesCount;
    }

    public void setFavoritesCount(int favoritesCount) {
        mFavoritesCount = favoritesCount;
    }

    public double getFrozenMoney() {
        return mFrozenMoney;
    }

    public void setFrozenMoney(double frozenMoney) {
        mFrozenMoney = frozenMoney;
    }

    public String getNickName() {
        return mNickName;
    }

    public void setNickName(String nickName) {
        mNickName = nickName;
    }

    public OrderCount getOrderCount() {
        return mOrderCount;
    }

    public void setOrderCount(OrderCount orderCount) {
        mOrderCount = orderCount;
    }

    public int getPayPoints() {
        return mPayPoints;
    }

    public void setPayPoints(int payPoints) {
        mPayPoints = payPoints;
    }

    public int getRankPoints() {
        return mRankPoints;
    }

    public void setRankPoints(int rankPoints) {
        mRankPoints = rankPoints;
    }

    public String getServiceName() {
        return mServiceName;
    }

    public void setServiceName(String serviceName) {
        mServiceName = serviceName;
    }

    public String getServiceUrl() {
        return mServiceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        mServiceUrl = serviceUrl;
    }

    public String getSex() {
        return mSex;
    }

    public void setSex(String sex) {
        mSex = sex;
    }

    public double getUserMoney() {
        return mUserMoney;
    }

    public void setUserMoney(double userMoney) {
        mUserMoney = userMoney;
    }

    public String getUserRank() {
        return mUserRank;
    }

    public void setUserRank(String userRank) {
        mUserRank = userRank;
    }
}
