/*
 * Builds an article detail page from its url plus the nested article and share objects, each
 * handed to its own builder; a missing nested object arrives there as null.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.ArticleDetail;

import org.json.JSONObject;

public class ArticleDetailBuilder extends BaseBuilder<ArticleDetail> {

	@Override
	protected ArticleDetail onBuild(JSONObject jsonObject) {
		ArticleDetail articleDetail = new ArticleDetail();
		articleDetail.setUrl(jsonObject.optString("url"));
		articleDetail.setArticle(BuilderUnit.build(ArticleBuilder.class, jsonObject.optJSONObject("article")));
		articleDetail.setShare(BuilderUnit.build(ShareBuilder.class, jsonObject.optJSONObject("share")));
		return articleDetail;
	}

}
