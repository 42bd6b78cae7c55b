/*
 * Fetches payment parameters for an order. The order number set by setOrderNumber goes out as
 * "order_sn", and the success handler builds a PayWechat from the JSON object body and passes it
 * to the listener. Unlike the other requests, it calls the base constructor with a literal path
 * and method value instead of ApiType and HttpManager constants.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.PayWechat;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.PayWechatBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderWechatParamsRequest extends BaseRequest<GetOrderWechatParamsRequest.OnFinishedListener> {

    private String mOrderNumber;

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        void onSuccess(Response response, PayWechat params);
    }

    public GetOrderWechatParamsRequest() {
        super("/v1/we/pay?apin=200", 0);
    }

    public void setOrderNumber(String orderNumber) {
        mOrderNumber = orderNumber;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("order_sn", mOrderNumber);
        return object;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject object = new JSONObject(response.getBody());
        PayWechat params = (PayWechat) BuilderUnit.build(PayWechatBuilder.class, object);
        mListener.onSuccess(response, params);
    }
}
