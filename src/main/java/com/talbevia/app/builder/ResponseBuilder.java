package com.talbevia.app.builder;

import com.talbevia.app.api.Response;

import org.json.JSONObject;

/**
 * The one response envelope: {"success": bool, "message": text, "data": object or array}. The
 * payload is kept as JSON text, so each request parses it as the shape it expects.
 */
public class ResponseBuilder extends BaseBuilder<Response> {

	@Override
	protected Response onBuild(JSONObject jsonObject) {
		Response response = new Response();
		response.setSuccess(jsonObject.optBoolean("success"));
		response.setMessage(jsonObject.optString("message"));
		// optString gives an object or an array as its JSON text.
		response.setBody(jsonObject.optString("data"));
		return response;
	}

}
