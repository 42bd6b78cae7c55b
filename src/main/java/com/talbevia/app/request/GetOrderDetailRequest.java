/*
 * Fetches one order's detail with a GET. The id set by setOrderId becomes the "order_id" field. On
 * success the whole response body is parsed as a JSON object, turned into an Order by OrderBuilder
 * and handed to the listener together with the raw Response.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Order;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.OrderBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderDetailRequest extends BaseRequest<GetOrderDetailRequest.OnFinishedListener> {

    private String mOrderId;

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Order order);
    }

    public GetOrderDetailRequest() {
        super(ApiType.GET_USER_ORDER_DETAIL, HttpManager.GET);
    }

    public void setOrderId(String orderId) {
        mOrderId = orderId;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("order_id", mOrderId);
        return object;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // The body must be a JSON object; any other text throws JSONException out of this method
        // before the listener runs.
        JSONObject object = new JSONObject(response.getBody());
        Order order = BuilderUnit.build(OrderBuilder.class, object);
        mListener.onSuccess(response, order);
    }
}
