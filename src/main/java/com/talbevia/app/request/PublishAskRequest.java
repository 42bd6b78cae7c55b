/*
 * Posts a question about an item with a POST call. The id, phone and content set through the
 * setters are wrapped together with a fixed platform value inside an "ask" object. The listener
 * receives only the raw Response.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品提问。
 *
 */
public class PublishAskRequest extends BaseRequest<PublishAskRequest.OnFinishedListener> {

    private String mId;

    private String mPhone;

    private String mContent;

    public PublishAskRequest() {
        super(ApiType.PUBLISH_ASK, HttpManager.POST);
    }

    public void setId(String id) {
        mId = id;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public void setContent(String content) {
        mContent = content;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject object = new JSONObject();

        // The server receives nested fields, e.g.
        // {"ask":{"id":…,"phone":…,"os":"android","content":…}}, not flat keys.
        JSONObject ask = new JSONObject();
        ask.put("id", mId);
        ask.put("phone", mPhone);
        // The platform value is fixed and cannot be changed through a setter.
        ask.put("os", "android");
        // Any field left null is dropped from the inner object by JSONObject.put.
        ask.put("content", mContent);

        object.put("ask", ask);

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
