package com.talbevia.app.builder;

import com.talbevia.app.api.Session;

import org.json.JSONObject;

/**
 * The uid and token a login or register reply carries.
 */
public class SessionBuilder extends BaseBuilder<Session> {

	@Override
	protected Session onBuild(JSONObject jsonObject) {
		Session session = new Session();
		session.setUid(jsonObject.optString("uid"));
		session.setToken(jsonObject.optString("token"));
		return session;
	}

}
