/*
 * Resets a password with a POST of the mobile number, new password and verification code. A
 * successful reply is not parsed, and the listener receives just the raw Response.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPasswordRequest extends BaseRequest<ResetPasswordRequest.OnFinishedListener> {

    /**
     * Sent as "mobile" and identifies the account to reset.
     */
    private String mMobile;

    private String mPassword;

    private String mCaptcha;

    public ResetPasswordRequest() {
        super(ApiType.RESET_PASSWORD, HttpManager.POST);
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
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
        object.put("mobile", mMobile);
        // The server keys differ from the field names: the password goes as "new_password" and the
        // captcha as "verify_code". Null values are left out by JSONObject.put.
        object.put("new_password", mPassword);
        object.put("verify_code", mCaptcha);

        return object;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        mListener.onSuccess(response);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        public void onSuccess(Response response);
    }

}
