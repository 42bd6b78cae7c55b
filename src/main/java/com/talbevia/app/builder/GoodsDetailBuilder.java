/*
 * Assembles a goods detail page: a title, the main goods, its brand and share data as single
 * nested objects, and four lists (other goods, gallery, comments, attributes) from nested arrays.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.Goods;
import com.talbevia.app.api.GoodsDetail;

import org.json.JSONObject;

public class GoodsDetailBuilder extends BaseBuilder<GoodsDetail> {

	@Override
	protected GoodsDetail onBuild(JSONObject jsonObject) {
		GoodsDetail goodsDetail = new GoodsDetail();
		goodsDetail.setTitle(jsonObject.optString("title"));
		goodsDetail.setGoods(BuilderUnit.build(GoodsBuilder.class, jsonObject.optJSONObject("goods")));
		goodsDetail.setBrand(BuilderUnit.build(BrandBuilder.class, jsonObject.optJSONObject("brand")));
		goodsDetail.setShare(BuilderUnit.build(ShareBuilder.class, jsonObject.optJSONObject("share")));
		// GoodsBuilder serves both the main goods object and each entry of the other array.
		goodsDetail.setOtherList(BuilderUnit.build(GoodsBuilder.class, jsonObject.optJSONArray("other")));
		goodsDetail.setGalleryList(BuilderUnit.build(GalleryBuilder.class, jsonObject.optJSONArray("goods_gallery")));
		goodsDetail.setCommentList(BuilderUnit.build(CommentBuilder.class, jsonObject.optJSONArray("comment")));
		goodsDetail.setAttributeList(BuilderUnit.build(AttributeBuilder.class, jsonObject.optJSONArray("attr")));
		return goodsDetail;
	}

}
