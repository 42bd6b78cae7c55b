/*
 * Submits an order with POST. The request carries the item ids, whether they come from the cart,
 * the address, the express choice and a message. On success it reads the new order's id from the
 * response and passes it to the listener together with the Response.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfirmOrderRequest extends BaseRequest<ConfirmOrderRequest.OnFinishedListener> {

    private String mIds;
    private boolean mIsCart;
    private String mAddressId;
    private String mExpressId;
    private String mMessage;

    public ConfirmOrderRequest() {
        super(ApiType.CONFIRM_ORDER, HttpManager.POST);
    }

    public void setIds(String ids) {
		mIds = ids;
	}

    public void setCart(boolean isCart) {
        mIsCart = isCart;
	}

    public void setAddressId(String addressId) {
		mAddressId = addressId;
	}

	public void setExpressId(String expressId) {
		mExpressId = expressId;
	}

	public void setMessage(String message) {
		mMessage = message;
	}

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("ids", mIds);
        // is_cart goes out as a JSON boolean and is false when setCart is never called; each
        // String field that is null is left out of the object.
        jsonObject.put("is_cart", mIsCart);
        jsonObject.put("address_id", mAddressId);
        jsonObject.put("express_id", mExpressId);
        jsonObject.put("message", mMessage);
        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // optString gives "" when order_id is absent: a body of {} gives "", and {"order_id":"88"}
        // gives "88". A body that is not a JSON object makes the constructor throw JSONException,
        // and the listener is not called.
        String orderId = new JSONObject(response.getBody()).optString("order_id");
        mListener.onSuccess(response, orderId);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        public void onSuccess(Response response, String orderId);

    }

}
