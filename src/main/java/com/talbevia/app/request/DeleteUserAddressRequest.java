/*
 * Deletes one of the user's addresses with POST, sending its id. On success the listener receives
 * the Response with nothing parsed from it.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteUserAddressRequest extends BaseRequest<DeleteUserAddressRequest.OnFinishedListener> {

    private String mId;

    public DeleteUserAddressRequest(){
		super(ApiType.DELETE_USER_ADDRESS, HttpManager.POST);
	}

	public void setId(String id) {
		mId = id;
	}

    @Override
    public JSONObject onBuildRequest() throws JSONException {
		JSONObject jsonObject = new JSONObject();
		// The id goes under "id"; a null id leaves the body empty.
		jsonObject.put("id", mId);
        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        mListener.onSuccess(response);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        /**
         * Combined with BaseRequest's onFailure, one listener covers success and failure.
         */
        public void onSuccess(Response response);

    }

}
