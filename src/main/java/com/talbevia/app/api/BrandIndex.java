/*
 * Gathers what a brand index shows: a list of categories, a list of trends that each name a group
 * of brands, and one featured brand in mWeekStar. Both lists are stored as passed, not copied.
 */
package com.talbevia.app.api;

import java.util.List;

public class BrandIndex {

    private List<Category> mCategories;
    private List<BrandTrend> mTrends;
    private Brand mWeekStar;

    public List<Category> getCategories() {
        return mCategories;
    }

    public void setCategories(List<Category> categories) {
        mCategories = categories;
    }

    public List<BrandTrend> getTrends() {
        return mTrends;
    }

    public void setTrends(List<BrandTrend> trends) {
        mTrends = trends;
    }

    public Brand getWeekStar() {
        return mWeekStar;
    }

    public void setWeekStar(Brand weekStar) {
        mWeekStar = weekStar;
    }
}
