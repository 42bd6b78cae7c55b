/*
 * Copies the key, value, channel and id strings of one attribute JSON object into an Attribute;
 * GoodsDetailBuilder uses it for the attr list.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.Attribute;

import org.json.JSONObject;

public class AttributeBuilder extends BaseBuilder<Attribute> {

	@Override
	protected Attribute onBuild(JSONObject jsonObject) {
		Attribute attribute = new Attribute();
		attribute.setKey(jsonObject.optString("key"));
		attribute.setValue(jsonObject.optString("value"));
		attribute.setChannel(jsonObject.optString("channel"));
		attribute.setId(jsonObject.optString("id"));
		return attribute;
	}

}
