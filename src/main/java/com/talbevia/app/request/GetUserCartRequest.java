/*
 * Loads the user's cart with a GET call that adds no parameters of its own. It parses the
 * "entries" array of the reply into Cart items for the listener.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Cart;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.CartBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserCartRequest extends BaseRequest<GetUserCartRequest.OnFinishedListener> {

    public GetUserCartRequest() {
        super(ApiType.GET_USER_CART, HttpManager.GET);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject object = new JSONObject(response.getBody());
        // No Page is built here, so the cart is read as one unpaged list. optJSONArray gives null
        // when "entries" is absent.
        List<Cart> list = BuilderUnit.build(CartBuilder.class, object.optJSONArray("entries"));

        mListener.onSuccess(response, list);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        public void onSuccess(Response response, List<Cart> list);
    }

}
