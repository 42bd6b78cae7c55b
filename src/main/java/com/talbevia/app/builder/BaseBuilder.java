/*
 * Base for builders; its onBuild returns null unless a subclass overrides it.
 */
package com.talbevia.app.builder;

import org.json.JSONObject;

public class BaseBuilder<T> {
	
	protected T onBuild(JSONObject jsonObject) {
		return null;
	}

}
