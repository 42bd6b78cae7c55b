/*
 * Bundles a brand with share data and a URL for one detail response; each value is stored as
 * passed.
 */
package com.talbevia.app.api;

public class BrandDetail {

    private Share mShare;
    private String mUrl;
    private Brand mBrand;

    public Share getShare() {
        return mShare;
    }

    public void setShare(Share share) {
        mShare = share;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    public void setBrand(Brand brand) {
        mBrand = brand;
    }
}
