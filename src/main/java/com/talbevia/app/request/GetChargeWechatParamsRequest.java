/*
 * Fetches payment parameters for a charge of a given amount and hands the listener the object
 * built from the full response body. Like the other charge request, the constructor uses a literal
 * path with a query string and the number 0. onBuildRequest reads the stored amount only when it
 * runs.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.PayWechat;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.PayWechatBuilder;

import org.json.JSONException;
import org.json.JSONObject;

public class GetChargeWechatParamsRequest extends
        BaseRequest<GetChargeWechatParamsRequest.OnFinishedListener> {
    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, PayWechat wechat);
    }

    /**
     * Sent as "amount" exactly as given; null leaves the key out.
     */
    private String mAmount;

    public GetChargeWechatParamsRequest() {
        super("/v1/user/charge_we?apin=200", 0);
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
        // The whole parsed body is handed to PayWechatBuilder rather than one nested field.
        PayWechat wechat = BuilderUnit.build(PayWechatBuilder.class, root);
        mListener.onSuccess(response, wechat);
    }
}
