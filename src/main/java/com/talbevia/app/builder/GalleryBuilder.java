/*
 * Maps one gallery entry to a pair of image addresses, the small one from min_img and the large
 * one from max_img.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.Gallery;

import org.json.JSONObject;

public class GalleryBuilder extends BaseBuilder<Gallery> {

	@Override
	protected Gallery onBuild(JSONObject jsonObject) {
		Gallery gallery = new Gallery();
		gallery.setMinImage(jsonObject.optString("min_img"));
		gallery.setMaxImage(jsonObject.optString("max_img"));
		return gallery;
	}

}
