/*
 * Maps a named keyword group; its keyword array holds plain strings, so it goes through
 * BuilderUnit.buildString instead of a builder class.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.KeywordGroup;

import org.json.JSONObject;

public class KeywordGroupBuilder extends BaseBuilder<KeywordGroup> {

	@Override
	protected KeywordGroup onBuild(JSONObject jsonObject) {
		KeywordGroup keywordGroup = new KeywordGroup();
		keywordGroup.setName(jsonObject.optString("name"));
		keywordGroup.setKeywords(BuilderUnit.buildString(jsonObject.optJSONArray("keyword")));
		return keywordGroup;
	}

}
