/*
 * Sends a POST that marks one saved user address as the default, identified by the id given to
 * setId before the body is built. The reply body is not parsed, and the listener gets the raw
 * response.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SetDefaultUserAddressRequest extends BaseRequest<SetDefaultUserAddressRequest.OnFinishedListener> {
    private String mId;

    public SetDefaultUserAddressRequest() {
        super(ApiType.SET_DEFAULT_USER_ADDRESS, HttpManager.POST);
    }

    public void setId(String id) {
        mId = id;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject root = new JSONObject();
        // An id left unset stays null, and put with a null value leaves the key out of the body.
        root.put("id", mId);
        return root;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        mListener.onSuccess(response);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response);
    }
}
