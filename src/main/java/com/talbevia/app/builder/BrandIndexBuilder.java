/*
 * Assembles the brand index: one featured brand from week_star, a category list from
 * brand_categories and a trend list from trends, each nested value handed to its own builder.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.BrandIndex;

import org.json.JSONObject;

public class BrandIndexBuilder extends BaseBuilder<BrandIndex> {

	@Override
	protected BrandIndex onBuild(JSONObject jsonObject) {
		BrandIndex brandIndex = new BrandIndex();
		brandIndex.setWeekStar(BuilderUnit.build(BrandBuilder.class, jsonObject.optJSONObject("week_star")));
		brandIndex.setCategories(BuilderUnit.build(CategoryBuilder.class, jsonObject.optJSONArray("brand_categories")));
		brandIndex.setTrends(BuilderUnit.build(BrandTrendBuilder.class, jsonObject.optJSONArray("trends")));
		return brandIndex;
	}

}
