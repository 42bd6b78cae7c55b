package com.talbevia.app.builder;

import com.talbevia.app.api.RankDetail;

import org.json.JSONObject;

/**
 * A rank page with its share data, shaped like the brand and article details.
 */
public class RankDetailBuilder extends BaseBuilder<RankDetail> {

	@Override
	protected RankDetail onBuild(JSONObject jsonObject) {
		RankDetail rankDetail = new RankDetail();
		rankDetail.setUrl(jsonObject.optString("url"));
		rankDetail.setShare(BuilderUnit.build(ShareBuilder.class, jsonObject.optJSONObject("share")));
		return rankDetail;
	}

}
