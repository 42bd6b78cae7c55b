/*
 * Sends an order id with GET to the delete-order endpoint and passes only the Response to the
 * listener on success. setOrderId has to come before the request is built.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DeleteOrderRequest extends BaseRequest<DeleteOrderRequest.OnFinishedListener> {

    private String mOrderId;

    public DeleteOrderRequest() {
        super(ApiType.DELETE_USER_ORDER, HttpManager.GET);
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The single parameter "order_id" is dropped from the object when the id is null.
        jsonObject.put("order_id", mOrderId);
        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        mListener.onSuccess(response);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        /**
         * Paired with the inherited onFailure, so one listener gets both outcomes.
         */
        public void onSuccess(Response response);

    }

}
