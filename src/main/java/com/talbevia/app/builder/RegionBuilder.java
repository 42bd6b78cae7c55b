package com.talbevia.app.builder;

import com.talbevia.app.api.Region;

import org.json.JSONObject;

/**
 * One region of a level; ids are unique across levels.
 */
public class RegionBuilder extends BaseBuilder<Region> {

	@Override
	protected Region onBuild(JSONObject jsonObject) {
		Region region = new Region();
		region.setId(jsonObject.optInt("id"));
		region.setName(jsonObject.optString("name"));
		return region;
	}

}
