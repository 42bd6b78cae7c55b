/*
 * Holds two image strings for one gallery item, a max one and a min one; Appraisal and GoodsDetail
 * keep lists of these.
 */
package com.talbevia.app.api;

public class Gallery {

    private String mMaxImage;
    private String mMinImage;

    public String getMaxImage() {
        return mMaxImage;
    }

    public void setMaxImage(String maxImage) {
        mMaxImage = maxImage;
    }

    public String getMinImage() {
        return mMinImage;
    }

    public void setMinImage(String minImage) {
        mMinImage = minImage;
    }
}
