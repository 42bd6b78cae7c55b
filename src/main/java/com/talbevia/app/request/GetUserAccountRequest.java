/*
 * Calls the GET_USER_INFO endpoint by GET with no request fields of its own. On success it parses
 * the body as an object, builds a User from the "user" member and passes it with the Response to
 * the listener. It reads no description.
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

public class GetUserAccountRequest extends BaseRequest<GetUserAccountRequest.OnFinishedListener> {

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, User user);
    }

    public GetUserAccountRequest() {
        super(ApiType.GET_USER_INFO, HttpManager.GET);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject object = new JSONObject(response.getBody());
        // A body without a "user" object hands null to UserBuilder; only a body that is not a JSON
        // object throws.
        User user = BuilderUnit.build(UserBuilder.class, object.optJSONObject("user"));
        mListener.onSuccess(response, user);
    }
}
