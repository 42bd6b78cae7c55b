/*
 * Builds the order confirmation data from a nested address, the express choices from express and
 * the goods to be ordered from entries, each through its own builder.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.OrderConfirm;

import org.json.JSONObject;

public class OrderConfirmBuilder extends BaseBuilder<OrderConfirm> {

	@Override
	protected OrderConfirm onBuild(JSONObject jsonObject) {
		OrderConfirm orderConfirm = new OrderConfirm();
		orderConfirm.setAddress(BuilderUnit.build(AddressBuilder.class, jsonObject.optJSONObject("address")));
		orderConfirm.setExpressList(BuilderUnit.build(ExpressBuilder.class, jsonObject.optJSONArray("express")));
		orderConfirm.setGoodsList(BuilderUnit.build(OrderGoodsBuilder.class, jsonObject.optJSONArray("entries")));
		return orderConfirm;
	}

}
