/*
 * Fetches payment parameters for one order and gives the listener the object built from the whole
 * response body. The constructor passes a literal path with a query string and the number 0.
 * onBuildRequest sends the stored order number under "order_sn".
 */
package com.talbevia.app.request;

import com.talbevia.app.api.PayAlipay;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.PayAlipayBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderAlipayParamsRequest extends
        BaseRequest<GetOrderAlipayParamsRequest.OnFinishedListener> {
    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, PayAlipay alipay);
    }

    /**
     * Sent as "order_sn"; if never set it is null, and the key is then left out of the request.
     */
    private String mOrderNumber;

    public GetOrderAlipayParamsRequest() {
        super("/v1/alipay/pay?apin=200", 0);
    }

    public void setOrderNumber(String orderNumber) {
        mOrderNumber = orderNumber;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("order_sn", mOrderNumber);
        return root;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject root = new JSONObject(response.getBody());
        // The full root object is passed to PayAlipayBuilder, the same builder the charge request
        // uses.
        PayAlipay alipay = BuilderUnit.build(PayAlipayBuilder.class, root);
        mListener.onSuccess(response, alipay);
    }
}
