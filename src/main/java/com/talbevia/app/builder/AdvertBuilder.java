/*
 * Copies five string fields of an advert JSON object into an Advert; a number stored under a key
 * comes through as its text, e.g. 3 becomes "3".
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.Advert;

import org.json.JSONObject;

public class AdvertBuilder extends BaseBuilder<Advert> {

	@Override
	protected Advert onBuild(JSONObject jsonObject) {
		Advert advert = new Advert();
		advert.setType(jsonObject.optString("type"));
		advert.setParam(jsonObject.optString("param"));
		advert.setText(jsonObject.optString("text"));
		advert.setImage(jsonObject.optString("image"));
		advert.setLink(jsonObject.optString("link"));
		return advert;
	}

}
