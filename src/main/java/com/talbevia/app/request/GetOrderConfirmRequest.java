/*
 * Requests an order confirmation by POST. Callers set the ids string and the cart flag, and
 * onBuildRequest packs them into a JSON body. onRequestSuccess parses the response body as one
 * JSON object, builds an OrderConfirm from it and passes both to the listener. The setters only
 * store fields, so they must run before the request body is built.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.OrderConfirm;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.OrderConfirmBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderConfirmRequest extends BaseRequest<GetOrderConfirmRequest.OnFinishedListener> {

    /**
     * Sent under "ids" exactly as given. If it is never set it stays null, and org.json's put
     * drops the key instead of sending it.
     */
    private String mIds;
    /**
     * Defaults to false, so "is_cart" is present in the body even when setCart is never called.
     */
    private boolean mIsCart;

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, OrderConfirm orderConfirm);
    }

    public GetOrderConfirmRequest() {
        super(ApiType.GET_ORDER_CONFIRM, HttpManager.POST);
    }

    public void setIds(String ids) {
        mIds = ids;
    }

    public void setCart(boolean isCart) {
        mIsCart = isCart;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("ids", mIds);
        object.put("is_cart", mIsCart);
        return object;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject object = new JSONObject(response.getBody());
        OrderConfirm orderConfirm = BuilderUnit.build(OrderConfirmBuilder.class, object);
        mListener.onSuccess(response, orderConfirm);
    }
}
