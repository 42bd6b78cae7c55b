/*
 * Maps one tracking entry to its context text and time string; OrderExpressBuilder collects these
 * from its data array.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.ExpressRecord;

import org.json.JSONObject;

public class ExpressRecordBuilder extends BaseBuilder<ExpressRecord> {

	@Override
	protected ExpressRecord onBuild(JSONObject jsonObject) {
		ExpressRecord expressRecord = new ExpressRecord();
		expressRecord.setContext(jsonObject.optString("context"));
		expressRecord.setTime(jsonObject.optString("time"));
		return expressRecord;
	}

}
