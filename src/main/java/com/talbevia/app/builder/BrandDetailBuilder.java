/*
 * Builds a brand detail page from its url and the nested brand and share objects, handing each
 * nested object to BrandBuilder or ShareBuilder.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.BrandDetail;

import org.json.JSONObject;

public class BrandDetailBuilder extends BaseBuilder<BrandDetail> {

	@Override
	protected BrandDetail onBuild(JSONObject jsonObject) {
		BrandDetail brandDetail = new BrandDetail();
		brandDetail.setUrl(jsonObject.optString("url"));
		brandDetail.setBrand(BuilderUnit.build(BrandBuilder.class, jsonObject.optJSONObject("brand")));
		brandDetail.setShare(BuilderUnit.build(ShareBuilder.class, jsonObject.optJSONObject("share")));
		return brandDetail;
	}

}
