/*
 * Reads id, name, birth and proname as strings into a new Rank; because optString is used, a
 * numeric id 12 arrives as the text "12".
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.Rank;

import org.json.JSONObject;

/**
 * One rank list found by a search.
 */
public class RankBuilder extends BaseBuilder<Rank> {

	@Override
	protected Rank onBuild(JSONObject jsonObject) {
		Rank rank = new Rank();
		rank.setId(jsonObject.optString("id"));
		rank.setName(jsonObject.optString("name"));
		rank.setBirth(jsonObject.optString("birth"));
		rank.setProname(jsonObject.optString("proname"));
		return rank;
	}

}
