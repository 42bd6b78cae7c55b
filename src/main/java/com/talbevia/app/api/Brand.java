/*
 * Holds one brand's description, logo, name and other strings, all stored unchanged. Brand appears
 * on its own in GoodsDetail, BrandDetail and BrandIndex's mWeekStar, and in the lists held by
 * BrandTrend.
 */
package com.talbevia.app.api;

public class Brand {

    private String mDesc;
    private String mId;
    private String mLogo;
    private String mName;
    /**
     * Like the other fields, these hold strings exactly as set and are not checked.
     */
    private String mPro;
    private String mHonor;
    private String mSex;
    private String mTheme;

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        mDesc = desc;
    }

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        mId = id;
    }

    public String getLogo() {
        return mLogo;
    }

    public void setLogo(String logo) {
        mLogo = logo;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getPro() {
        return mPro;
    }

    public void setPro(String pro) {
        mPro = pro;
    }

    public void setHonor(String honor) {
        mHonor = honor;
    }

    public void setSex(String sex) {
        mSex = sex;
    }

    public void setTheme(String theme) {
        mTheme = theme;
    }
}
