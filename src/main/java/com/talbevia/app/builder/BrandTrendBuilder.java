/*
 * Maps one trend group to a name and the list of brands under its entries array, each built by
 * BrandBuilder.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.BrandTrend;

import org.json.JSONObject;

public class BrandTrendBuilder extends BaseBuilder<BrandTrend> {

	@Override
	protected BrandTrend onBuild(JSONObject jsonObject) {
		BrandTrend brandTrend = new BrandTrend();
		brandTrend.setName(jsonObject.optString("name"));
		brandTrend.setBrandList(BuilderUnit.build(BrandBuilder.class, jsonObject.optJSONArray("entries")));
		return brandTrend;
	}

}
