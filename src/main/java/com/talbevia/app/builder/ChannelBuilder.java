/*
 * Top of a three-level tree: a channel holds category sets from entries, and each set holds
 * categories from its own entries array.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.Channel;

import org.json.JSONObject;

public class ChannelBuilder extends BaseBuilder<Channel> {

	@Override
	protected Channel onBuild(JSONObject jsonObject) {
		Channel channel = new Channel();
		channel.setName(jsonObject.optString("name"));
		channel.setChannel(jsonObject.optString("channel"));
		channel.setCategorySets(BuilderUnit.build(CategorySetBuilder.class, jsonObject.optJSONArray("entries")));
		return channel;
	}

}
