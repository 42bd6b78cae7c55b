/*
 * A named list of categories; Channel holds several of these, and the list is stored as passed.
 */
package com.talbevia.app.api;

import java.util.List;

public class CategorySet {

    private List<Category> mCategories;
    private String mName;

    public List<Category> getCategories() {
        return mCategories;
    }

    public void setCategories(List<Category> categories) {
        mCategories = categories;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }
}
