/*
 * Logs in with a POST of username and password. On success it builds a Session from the whole
 * reply body and stores it in the config manager. It then marks the app as logged in and
 * re-initialises the HTTP manager's default headers before telling the listener.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Response;
import com.talbevia.app.api.Session;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.SessionBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录功能。
 */
public class LoginRequest extends BaseRequest<LoginRequest.OnFinishedListener> {

    private String mUsername;

    private String mPassword;

    public LoginRequest() {
        super(ApiType.LOGIN, HttpManager.POST);
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("username", mUsername);
        // Either credential left null is omitted from the body, because JSONObject.put drops null
        // values.
        object.put("password", mPassword);

        return object;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // The entire reply object, not a nested key, is passed to SessionBuilder. A body that is
        // not valid JSON throws here, before any login state changes.
        Session session = BuilderUnit.build(SessionBuilder.class, new JSONObject(response.getBody()));

        // The session, the logged-in flag and the default headers are all updated before the
        // listener runs, so code in onSuccess already sees the logged-in state.
        BaseApplication.getConfigManager().setSession(session);
        BaseApplication.getConfigManager().setLogined(true);
        BaseApplication.getHttpManager().initDefaultHeaders();

        mListener.onSuccess(response, session);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        public void onSuccess(Response response, Session session);
    }

}
