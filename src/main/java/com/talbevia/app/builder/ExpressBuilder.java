/*
 * Maps one delivery option to its id and name; OrderConfirmBuilder builds its list of choices from
 * these.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.Express;

import org.json.JSONObject;

public class ExpressBuilder extends BaseBuilder<Express> {

	@Override
	protected Express onBuild(JSONObject jsonObject) {
		Express express = new Express();
		express.setId(jsonObject.optString("id"));
		express.setName(jsonObject.optString("name"));
		return express;
	}

}
