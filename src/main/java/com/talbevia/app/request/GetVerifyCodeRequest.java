/*
 * Asks the server to send a verification code to a mobile number with a POST call. The number and
 * the purpose string become the request body. The reply is not parsed, and the listener receives
 * only the raw Response.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetVerifyCodeRequest extends BaseRequest<GetVerifyCodeRequest.OnFinishedListener> {

    /**
     * Suggested values for setType. The request sends whatever string was set, without checking it
     * against these.
     */
    public static final String REGISTER = "register";

    public static final String RESET_PASSWORD = "reset_password";

    private String mMobile;

    /**
     * Sent as "type". If it is null, put leaves the key out of the body.
     */
    private String mType;

    public GetVerifyCodeRequest() {
        super(ApiType.GET_VERIFY_CODE, HttpManager.POST);
    }

    public void setMobile(String mobile) {
        mMobile = mobile;
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("mobile", mMobile);
        object.put("type", mType);

        return object;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // No body parsing happens here, so this method itself throws no JSONException.
        mListener.onSuccess(response);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        public void onSuccess(Response response);
    }

}
