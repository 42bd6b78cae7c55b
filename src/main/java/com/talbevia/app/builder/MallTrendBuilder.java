/*
 * Maps one mall trend section to its name, code and the goods list from its entries array, each
 * item built by GoodsBuilder.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.MallTrend;

import org.json.JSONObject;

public class MallTrendBuilder extends BaseBuilder<MallTrend> {
	
	@Override
	protected MallTrend onBuild(JSONObject jsonObject) {
		MallTrend mallTrend = new MallTrend();
		mallTrend.setName(jsonObject.optString("name"));
		mallTrend.setCode(jsonObject.optString("code"));
		mallTrend.setGoodsList(BuilderUnit.build(GoodsBuilder.class, jsonObject.optJSONArray("entries")));
		return mallTrend;
	}

}
