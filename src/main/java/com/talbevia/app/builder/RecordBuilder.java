package com.talbevia.app.builder;

import com.talbevia.app.api.Record;

import org.json.JSONObject;

/**
 * One account log row: the change, what it was for and when.
 */
public class RecordBuilder extends BaseBuilder<Record> {

	@Override
	protected Record onBuild(JSONObject jsonObject) {
		Record record = new Record();
		record.setAmount(jsonObject.optString("amount"));
		record.setDesc(jsonObject.optString("desc"));
		record.setTime(jsonObject.optString("time"));
		return record;
	}

}
