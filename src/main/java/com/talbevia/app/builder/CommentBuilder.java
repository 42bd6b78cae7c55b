/*
 * Maps one comment JSON object to a Comment, copying every field as text, including its type,
 * author and the id, image and title of the item it relates to.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.Comment;

import org.json.JSONObject;

public class CommentBuilder extends BaseBuilder<Comment> {

	@Override
	protected Comment onBuild(JSONObject jsonObject) {
		Comment comment = new Comment();
		comment.setId(jsonObject.optString("comment_id"));
		comment.setType(jsonObject.optString("comment_type"));
		comment.setUserId(jsonObject.optString("uid"));
		comment.setUserName(jsonObject.optString("user_name"));
		// The avatar key here is user_head, while AppraisalBuilder reads img_head.
		comment.setUserHead(jsonObject.optString("user_head"));
		comment.setContent(jsonObject.optString("content"));
		comment.setAddTime(jsonObject.optString("add_time"));
		comment.setRelatedId(jsonObject.optString("related_id"));
		comment.setRelatedImage(jsonObject.optString("related_image"));
		comment.setRelatedTitle(jsonObject.optString("related_title"));
		return comment;
	}

}
