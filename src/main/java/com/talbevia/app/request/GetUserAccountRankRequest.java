/*
 * Calls the GET_USER_ACCOUNT_RANK endpoint by GET without adding request fields. On success the
 * body object gives a User built from "user" and a description from "desc". Both are handed to the
 * listener with the Response.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Response;
import com.talbevia.app.api.User;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.UserBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserAccountRankRequest extends BaseRequest<GetUserAccountRankRequest.OnFinishedListener> {

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, User user, String desc);
    }

    public GetUserAccountRankRequest() {
        super(ApiType.GET_USER_ACCOUNT_RANK, HttpManager.GET);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject object = new JSONObject(response.getBody());
        // optJSONObject returns null when "user" is absent, so UserBuilder receives null instead
        // of the parse failing.
        User user = BuilderUnit.build(UserBuilder.class, object.optJSONObject("user"));
        String desc = object.optString("desc");
        mListener.onSuccess(response, user, desc);
    }
}
