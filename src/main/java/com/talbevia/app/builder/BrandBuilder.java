/*
 * Maps a brand JSON object to a Brand; every field sits under a brand_ prefixed key and is read as
 * a string, so a missing key leaves that field empty rather than failing.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.Brand;

import org.json.JSONObject;

public class BrandBuilder extends BaseBuilder<Brand> {

	@Override
	protected Brand onBuild(JSONObject jsonObject) {
		Brand brand = new Brand();
		brand.setId(jsonObject.optString("brand_id"));
		brand.setName(jsonObject.optString("brand_name"));
		brand.setLogo(jsonObject.optString("brand_logo"));
		brand.setHonor(jsonObject.optString("brand_honor"));
		brand.setPro(jsonObject.optString("brand_pro"));
		brand.setSex(jsonObject.optString("brand_sex"));
		brand.setTheme(jsonObject.optString("brand_theme"));
		brand.setDesc(jsonObject.optString("brand_desc"));
		return brand;
	}

}
