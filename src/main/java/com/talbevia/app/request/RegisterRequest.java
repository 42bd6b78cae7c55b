/*
 * Registers an account with a POST carrying username, password and captcha. On success it treats
 * the reply as a session, just as a login does. It stores the session, marks the app as logged in
 * and re-initialises the default HTTP headers, so the new user is signed in before the listener is
 * called.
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
 * 注册功能。
 */
public class RegisterRequest extends BaseRequest<RegisterRequest.OnFinishedListener> {

    private String mUsername;

    private String mPassword;

    /**
     * The captcha is sent under the key "verify_code", not "captcha".
     */
    private String mCaptcha;

    public RegisterRequest() {
        super(ApiType.REGISTER, HttpManager.POST);
    }

    public void setUsername(String username) {
        mUsername = username;
    }

    public void setPassword(String password) {
        mPassword = password;
    }

    public void setCaptcha(String captcha) {
        mCaptcha = captcha;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("username", mUsername);
        object.put("password", mPassword);
        // Any null field is left out of the body, because JSONObject.put drops null values.
        object.put("verify_code", mCaptcha);

        return object;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // The whole reply body is passed to SessionBuilder. If the body is not valid JSON, this
        // line throws and no login state is written.
        Session session = BuilderUnit.build(SessionBuilder.class, new JSONObject(response.getBody()));

        // The session, logged-in flag and headers are updated before the listener runs, so
        // onSuccess already sees a logged-in state.
        BaseApplication.getConfigManager().setSession(session);
        BaseApplication.getConfigManager().setLogined(true);
        BaseApplication.getHttpManager().initDefaultHeaders();

        mListener.onSuccess(response, session);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        public void onSuccess(Response response, Session session);
    }

}
