package com.talbevia.app.builder;

import com.talbevia.app.api.Brand;
import com.talbevia.app.api.BrandDetail;
import com.talbevia.app.api.Share;

import org.json.JSONObject;

/**
 * Wraps a brand with its page URL and share data.
 */
public class BrandDetailBuilder extends BaseBuilder<BrandDetail> {

	@Override
	protected BrandDetail onBuild(JSONObject jsonObject) {
		BrandDetail brandDetail = new BrandDetail();
		brandDetail.setUrl(jsonObject.optString("url"));
		// A missing or non-object "brand" passes null to BuilderUnit.
		brandDetail.setBrand((Brand) BuilderUnit.build(BrandBuilder.class, jsonObject.optJSONObject("brand")));
		brandDetail.setShare((Share) BuilderUnit.build(ShareBuilder.class, jsonObject.optJSONObject("share")));
		return brandDetail;
	}

}
