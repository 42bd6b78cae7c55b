/*
 * Maps a named group to a Category list built from its entries array; ChannelBuilder nests these
 * sets one level further.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.CategorySet;

import org.json.JSONObject;

public class CategorySetBuilder extends BaseBuilder<CategorySet> {

	@Override
	protected CategorySet onBuild(JSONObject jsonObject) {
		CategorySet categorySet = new CategorySet();
		categorySet.setName(jsonObject.optString("name"));
		categorySet.setCategories(BuilderUnit.build(CategoryBuilder.class, jsonObject.optJSONArray("entries")));
		return categorySet;
	}

}
