/*
 * Calls the GET_USER_ACCOUNT_AVAILABLE endpoint by GET with no request fields of its own. The
 * success handler reads the body as an object and builds a User from its "user" member. It also
 * reads the "desc" text and passes both with the Response to the listener.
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

public class GetUserAccountAvailableRequest extends BaseRequest<GetUserAccountAvailableRequest.OnFinishedListener> {

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, User user, String desc);
    }

    public GetUserAccountAvailableRequest() {
        super(ApiType.GET_USER_ACCOUNT_AVAILABLE, HttpManager.GET);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject object = new JSONObject(response.getBody());
        User user = BuilderUnit.build(UserBuilder.class, object.optJSONObject("user"));
        // optString yields an empty string, not null, when "desc" is missing.
        String desc = object.optString("desc");
        mListener.onSuccess(response, user, desc);
    }
}
