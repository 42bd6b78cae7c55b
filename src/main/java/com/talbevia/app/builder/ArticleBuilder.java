/*
 * Maps an article JSON object to an Article; views stays text while comment_count is read as a
 * number, so a count sent as the string "12" still becomes 12 and a missing one becomes 0.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.Article;

import org.json.JSONObject;

public class ArticleBuilder extends BaseBuilder<Article> {

	@Override
	protected Article onBuild(JSONObject jsonObject) {
		Article article = new Article();
		article.setId(jsonObject.optString("article_id"));
		article.setTitle(jsonObject.optString("title"));
		article.setDesc(jsonObject.optString("description"));
		article.setImage(jsonObject.optString("img"));
		article.setAddTime(jsonObject.optString("add_time"));
		article.setViews(jsonObject.optString("views"));
		article.setCommentCount(jsonObject.optInt("comment_count"));
		article.setFollow(jsonObject.optBoolean("is_follow"));
		return article;
	}

}
