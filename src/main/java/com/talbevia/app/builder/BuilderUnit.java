package com.talbevia.app.builder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs a builder class over JSON. A missing object reaches it as null and gives null; a missing
 * array gives an empty list, so callers can iterate without a check.
 */
public final class BuilderUnit {

	private BuilderUnit() {
	}

	public static <T> T build(Class<? extends BaseBuilder<T>> clz, JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		return newBuilder(clz).onBuild(jsonObject);
	}

	/**
	 * Each element is built with one builder instance; an element that is not an object is kept
	 * as a null item without calling the builder.
	 */
	public static <T> List<T> build(Class<? extends BaseBuilder<T>> clz, JSONArray jsonArray) {
		List<T> list = new ArrayList<T>();
		if (jsonArray == null) {
			return list;
		}
		BaseBuilder<T> builder = newBuilder(clz);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			list.add(jsonObject == null ? null : builder.onBuild(jsonObject));
		}
		return list;
	}

	public static List<String> buildString(JSONArray jsonArray) {
		List<String> list = new ArrayList<String>();
		if (jsonArray == null) {
			return list;
		}
		for (int i = 0; i < jsonArray.length(); i++) {
			list.add(jsonArray.optString(i));
		}
		return list;
	}

	private static <T> BaseBuilder<T> newBuilder(Class<? extends BaseBuilder<T>> clz) {
		try {
			return clz.getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException(clz.getName(), e);
		}
	}

}
