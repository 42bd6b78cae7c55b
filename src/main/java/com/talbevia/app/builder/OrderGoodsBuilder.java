/*
 * Maps one line of an order to its quantity, unit price, price flag and goods id, name and image;
 * is_price uses optBoolean, so only true or "true" turns it on.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.OrderGoods;

import org.json.JSONObject;

public class OrderGoodsBuilder extends BaseBuilder<OrderGoods> {

	@Override
	protected OrderGoods onBuild(JSONObject jsonObject) {
		OrderGoods orderGoods = new OrderGoods();
		orderGoods.setBuyNumber(jsonObject.optInt("buy_number"));
		orderGoods.setBuyPrice(jsonObject.optDouble("buy_price"));
		orderGoods.setShowPrice(jsonObject.optBoolean("is_price"));
		orderGoods.setGoodsId(jsonObject.optString("goods_id"));
		orderGoods.setGoodsName(jsonObject.optString("goods_name"));
		orderGoods.setGoodsImage(jsonObject.optString("goods_image"));
		return orderGoods;
	}

}
