/*
 * Fetches payment parameters for a charge of a given amount and passes the object built from the
 * whole response body to the listener. The constructor gives a literal path with a query string
 * and the number 0, not ApiType and HttpManager constants. onBuildRequest sends only the amount.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.PayAlipay;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.PayAlipayBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetChargeAlipayParamsRequest extends
        BaseRequest<GetChargeAlipayParamsRequest.OnFinishedListener> {
    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, PayAlipay alipay);
    }

    /**
     * Kept as a string and sent under "amount" unchanged; a null value drops the key from the
     * request.
     */
    private String mAmount;

    public GetChargeAlipayParamsRequest() {
        super("/v1/user/charge_alipay?apin=200", 0);
    }

    public void setAmount(String amount) {
        mAmount = amount;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("amount", mAmount);
        return root;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject root = new JSONObject(response.getBody());
        // The entire root object goes to PayAlipayBuilder, not a value under a nested key.
        PayAlipay alipay = BuilderUnit.build(PayAlipayBuilder.class, root);
        mListener.onSuccess(response, alipay);
    }
}
