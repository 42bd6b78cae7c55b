/*
 * Maps a goods JSON object to a Goods, reading each field with the type its setter expects: text,
 * int counts, double prices and booleans.
 */
package com.talbevia.app.builder;

import android.text.TextUtils;

import com.talbevia.app.api.Goods;

import org.json.JSONObject;

public class GoodsBuilder extends BaseBuilder<Goods> {

	@Override
	protected Goods onBuild(JSONObject jsonObject) {
		Goods goods = new Goods();
		goods.setId(jsonObject.optString("id"));
		goods.setStar(jsonObject.optInt("star"));
		goods.setStock(jsonObject.optInt("goods_number"));
		goods.setTitle(jsonObject.optString("title"));
		goods.setSubtitle(jsonObject.optString("subtitle"));
		goods.setImage(jsonObject.optString("image"));
		goods.setName(jsonObject.optString("name"));
		goods.setBrief(jsonObject.optString("brief"));
		goods.setBrand(jsonObject.optString("brand_name"));
		goods.setNumber(jsonObject.optString("goods_sn"));
		goods.setPeople(jsonObject.optString("goods_people"));
		goods.setMaterial(jsonObject.optString("material"));
		goods.setCapacity(jsonObject.optString("capacity"));
		// optDouble gives NaN, not 0, when a price key is missing or not numeric.
		goods.setPrice(jsonObject.optDouble("price"));
		goods.setPriceVip(jsonObject.optDouble("price_vip"));
		goods.setCommentCount(jsonObject.optInt("comment_count"));
		goods.setDetailUrl(jsonObject.optString("url_detail"));
		goods.setMaterialUrl(jsonObject.optString("url_material"));
		goods.setExtendName(jsonObject.optString("ext_name"));
		goods.setExtendUrl(jsonObject.optString("ext_url"));
		// is_old counts as true only when its text is "1"; a number 1 also passes because
		// optString turns it into "1", but a boolean true becomes "true" and fails.
		goods.setOld(TextUtils.equals(jsonObject.optString("is_old"), "1"));
		// These two use optBoolean, which accepts true or the text "true", so a value of 1 here
		// reads as false.
		goods.setShowPrice(jsonObject.optBoolean("is_price"));
		goods.setFavorited(jsonObject.optBoolean("is_favorited"));
		return goods;
	}

}
