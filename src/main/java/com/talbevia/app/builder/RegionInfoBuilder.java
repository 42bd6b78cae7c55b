package com.talbevia.app.builder;

import com.talbevia.app.api.RegionInfo;

import org.json.JSONObject;

/**
 * Reads the region ids and names from the flat address object, under the keys the address requests send.
 */
public class RegionInfoBuilder extends BaseBuilder<RegionInfo> {

	@Override
	protected RegionInfo onBuild(JSONObject jsonObject) {
		RegionInfo regionInfo = new RegionInfo();
		regionInfo.setCountryId(jsonObject.optInt("country"));
		regionInfo.setProvinceId(jsonObject.optInt("province"));
		regionInfo.setCityId(jsonObject.optInt("city"));
		regionInfo.setDistrictId(jsonObject.optInt("district"));
		regionInfo.setProvinceName(jsonObject.optString("province_name"));
		regionInfo.setCityName(jsonObject.optString("city_name"));
		regionInfo.setDistrictName(jsonObject.optString("district_name"));
		return regionInfo;
	}

}
