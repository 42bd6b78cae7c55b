/*
 * Maps an order JSON object to an Order: ids, status code and text and four timestamps as strings,
 * the amount as a double and the count as an int, plus the nested address and ordered goods.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.Order;

import org.json.JSONObject;

public class OrderBuilder extends BaseBuilder<Order> {

	@Override
	protected Order onBuild(JSONObject jsonObject) {
		Order order = new Order();
		order.setOrderId(jsonObject.optString("order_id"));
		order.setOrderNumber(jsonObject.optString("order_sn"));
		order.setOrderStatus(jsonObject.optString("order_status"));
		order.setStatusText(jsonObject.optString("order_status_text"));
		// A missing goods_amount becomes NaN, while a missing goods_count becomes 0.
		order.setGoodsAmount(jsonObject.optDouble("goods_amount"));
		order.setGoodsCount(jsonObject.optInt("goods_count"));
		order.setAddTime(jsonObject.optString("add_time"));
		order.setPayTime(jsonObject.optString("pay_time"));
		order.setShippingTime(jsonObject.optString("shipping_time"));
		order.setConfirmTime(jsonObject.optString("confirm_time"));
		order.setAddress(BuilderUnit.build(AddressBuilder.class, jsonObject.optJSONObject("address")));
		order.setGoodsList(BuilderUnit.build(OrderGoodsBuilder.class, jsonObject.optJSONArray("goods")));
		return order;
	}

}
