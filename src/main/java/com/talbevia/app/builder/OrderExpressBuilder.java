/*
 * Maps an order's shipment tracking: status, carrier name from shipping_name, tracking number from
 * invoice_no, and the timeline entries from the data array through ExpressRecordBuilder.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.OrderExpress;

import org.json.JSONObject;

public class OrderExpressBuilder extends BaseBuilder<OrderExpress> {

	@Override
	protected OrderExpress onBuild(JSONObject jsonObject) {
		OrderExpress orderExpress = new OrderExpress();
		orderExpress.setStatus(jsonObject.optString("status"));
		orderExpress.setName(jsonObject.optString("shipping_name"));
		orderExpress.setNumber(jsonObject.optString("invoice_no"));
		orderExpress.setRecords(BuilderUnit.build(ExpressRecordBuilder.class, jsonObject.optJSONArray("data")));
		return orderExpress;
	}

}
