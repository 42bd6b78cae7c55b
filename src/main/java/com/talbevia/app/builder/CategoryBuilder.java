/*
 * Maps a JSON object with id and name into a Category; category sets and the brand index both
 * build their lists from it.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.Category;

import org.json.JSONObject;

public class CategoryBuilder extends BaseBuilder<Category> {

	@Override
	protected Category onBuild(JSONObject jsonObject) {
		Category category = new Category();
		category.setId(jsonObject.optString("id"));
		category.setName(jsonObject.optString("name"));
		return category;
	}

}
