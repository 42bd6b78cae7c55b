package com.talbevia.app.builder;

import com.talbevia.app.api.Page;

import org.json.JSONObject;

/**
 * Paging state of a list reply; pages count from 1.
 */
public class PageBuilder extends BaseBuilder<Page> {

	@Override
	protected Page onBuild(JSONObject jsonObject) {
		Page page = new Page();
		page.setCurrentPage(jsonObject.optInt("current_page"));
		page.setHasMore(jsonObject.optBoolean("has_more"));
		return page;
	}

}
