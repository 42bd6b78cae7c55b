/*
 * Removes cart entries with POST by sending an ids string. On success it returns that same string
 * to the listener along with the Response.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteCartRequest extends BaseRequest<DeleteCartRequest.OnFinishedListener> {

    private String mIds;

    public DeleteCartRequest() {
        super(ApiType.DELETE_USER_CART, HttpManager.POST);
    }

    public void setIds(String ids) {
        mIds = ids;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The ids string is sent under the singular key "id", not "ids".
        jsonObject.put("id", mIds);
        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // The value comes from the field, so it is whatever setIds last stored.
        mListener.onSuccess(response, mIds);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        public void onSuccess(Response response, String ids);

    }

}
