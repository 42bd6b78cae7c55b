/*
 * Maps a cart row to its id, quantity and nested goods object; a missing cart_number reads as 0.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.Cart;

import org.json.JSONObject;

public class CartBuilder extends BaseBuilder<Cart> {

	@Override
	protected Cart onBuild(JSONObject jsonObject) {
		Cart cart = new Cart();
		cart.setId(jsonObject.optString("cart_id"));
		cart.setNumber(jsonObject.optInt("cart_number"));
		cart.setGoods(BuilderUnit.build(GoodsBuilder.class, jsonObject.optJSONObject("goods")));
		return cart;
	}

}
