/*
 * Sends a POST carrying a single id to register a praise, then reports success to the listener
 * with the raw Response only.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞
 */
public class PraiseAppraisalRequest extends BaseRequest<PraiseAppraisalRequest.OnFinishedListener> {

    /**
     * Sent as "id". A null id is dropped from the body by JSONObject.put.
     */
    private String mId;

    public PraiseAppraisalRequest() {
        super(ApiType.PRAISE_APPRAISAL, HttpManager.POST);
    }

    public void setId(String id) {
        mId = id;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("id", mId);

        return object;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // The reply body is not read, so a successful call hands only the Response to the
        // listener.
        mListener.onSuccess(response);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        public void onSuccess(Response response);
    }

}
