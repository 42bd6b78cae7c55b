/*
 * A named group of brands, one entry in BrandIndex's trend list; the list is stored as given.
 */
package com.talbevia.app.api;

import java.util.List;

public class BrandTrend {

    private List<Brand> mBrandList;
    private String mName;

    public List<Brand> getBrandList() {
        return mBrandList;
    }

    public void setBrandList(List<Brand> brandList) {
        mBrandList = brandList;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
