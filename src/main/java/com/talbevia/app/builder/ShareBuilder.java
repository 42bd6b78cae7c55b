/*
 * Builds a new Share from four string keys; RankDetailBuilder calls it through BuilderUnit, which
 * never passes it a null object.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.Share;

import org.json.JSONObject;

/**
 * What a detail page offers to share.
 */
public class ShareBuilder extends BaseBuilder<Share> {

	@Override
	protected Share onBuild(JSONObject jsonObject) {
		Share share = new Share();
		share.setTitle(jsonObject.optString("title"));
		share.setUrl(jsonObject.optString("url"));
		share.setDesc(jsonObject.optString("desc"));
		share.setImage(jsonObject.optString("image"));
		return share;
	}

}
