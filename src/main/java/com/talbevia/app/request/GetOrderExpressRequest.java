/*
 * Fetches an order's express data by GET. setOrderId stores the id and onBuildRequest sends it as
 * "order_id". onRequestSuccess reads the body as one JSON object, builds an OrderExpress with
 * OrderExpressBuilder and passes it with the Response to the listener.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.OrderExpress;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.OrderExpressBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderExpressRequest extends BaseRequest<GetOrderExpressRequest.OnFinishedListener> {

    private String mOrderId;

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, OrderExpress orderExpress);
    }

    public GetOrderExpressRequest() {
        super(ApiType.GET_USER_ORDER_EXPRESS, HttpManager.GET);
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject object = new JSONObject();
        // The id is read at build time, so setOrderId must be called first; a null id leaves the
        // "order_id" key out of the object.
        object.put("order_id", mOrderId);
        return object;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject object = new JSONObject(response.getBody());
        OrderExpress orderExpress = BuilderUnit.build(OrderExpressBuilder.class, object);
        mListener.onSuccess(response, orderExpress);
    }
}
