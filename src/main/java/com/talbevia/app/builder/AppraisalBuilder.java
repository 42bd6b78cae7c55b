/*
 * Maps an appraisal JSON object to an Appraisal, copying its string fields and building the image
 * and comment lists from nested arrays with GalleryBuilder and CommentBuilder.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.Appraisal;

import org.json.JSONObject;

public class AppraisalBuilder extends BaseBuilder<Appraisal> {

	@Override
	protected Appraisal onBuild(JSONObject jsonObject) {
		Appraisal appraisal = new Appraisal();
		appraisal.setId(jsonObject.optString("id"));
		appraisal.setTitle(jsonObject.optString("title"));
		appraisal.setBrief(jsonObject.optString("brief"));
		appraisal.setAddTime(jsonObject.optString("add_time"));
		appraisal.setUserId(jsonObject.optString("uid"));
		appraisal.setUserName(jsonObject.optString("user_name"));
		appraisal.setUserHead(jsonObject.optString("img_head"));
		// optJSONArray gives null when the key is missing or not an array, and that null is what
		// BuilderUnit receives.
		appraisal.setImages(BuilderUnit.build(GalleryBuilder.class, jsonObject.optJSONArray("images")));
		appraisal.setComments(BuilderUnit.build(CommentBuilder.class, jsonObject.optJSONArray("comments")));
		return appraisal;
	}

}
