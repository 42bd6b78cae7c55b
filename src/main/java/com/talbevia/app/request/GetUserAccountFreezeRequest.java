/*
 * Calls the GET_USER_ACCOUNT_FREEZE endpoint by GET without adding request fields. On success the
 * body object supplies a User built from "user" and a description string from "desc". Both go to
 * the listener along with the Response.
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

public class GetUserAccountFreezeRequest extends BaseRequest<GetUserAccountFreezeRequest.OnFinishedListener> {

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, User user, String desc);
    }

    public GetUserAccountFreezeRequest() {
        super(ApiType.GET_USER_ACCOUNT_FREEZE, HttpManager.GET);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject object = new JSONObject(response.getBody());
        // A missing or non-object "user" member passes null to UserBuilder instead of throwing.
        User user = BuilderUnit.build(UserBuilder.class, object.optJSONObject("user"));
        String desc = object.optString("desc");
        mListener.onSuccess(response, user, desc);
    }
}
