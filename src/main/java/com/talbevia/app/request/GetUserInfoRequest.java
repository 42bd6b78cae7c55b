/*
 * Loads the current user's profile with a parameterless GET call. It builds a User from the
 * reply's "user" object and passes it to the listener.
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

public class GetUserInfoRequest extends BaseRequest<GetUserInfoRequest.OnFinishedListener> {

    public GetUserInfoRequest() {
        super(ApiType.GET_USER_INFO, HttpManager.GET);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // The profile is nested under "user". optJSONObject returns null if that key is missing or
        // not an object, and the result goes unchecked to UserBuilder.
        User user = BuilderUnit.build(UserBuilder.class, new JSONObject(response.getBody()).optJSONObject("user"));

        mListener.onSuccess(response, user);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        public void onSuccess(Response response, User user);
    }

}
