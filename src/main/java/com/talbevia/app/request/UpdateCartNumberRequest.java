/*
 * Sends a POST that sets the quantity of one cart entry. The id and number set beforehand form the
 * JSON body, and on success the listener receives those same two values back rather than anything
 * parsed from the reply.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateCartNumberRequest extends BaseRequest<UpdateCartNumberRequest.OnFinishedListener> {
    private String mId;
    /**
     * Stays 0 if setNumber is never called, and 0 is then sent like any other quantity.
     */
    private int mNumber;

    public UpdateCartNumberRequest() {
        super(ApiType.UPDATE_USER_CART_NUMBER, HttpManager.POST);
    }

    public void setId(String id) {
        mId = id;
    }

    public void setNumber(int number) {
        mNumber = number;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("id", mId);
        root.put("number", mNumber);
        return root;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        mListener.onSuccess(response, mId, mNumber);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, String id, int number);
    }
}
