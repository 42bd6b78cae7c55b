/*
 * Posts a goods id to the add-to-cart endpoint and passes a successful Response to the listener
 * unchanged. setGoodsId and setListener have to be called before send.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCartRequest extends BaseRequest<AddCartRequest.OnFinishedListener> {

    private String mGoodsId;

    public AddCartRequest() {
        super(ApiType.ADD_USER_CART, HttpManager.POST);
    }

    public void setGoodsId(String goodsId) {
        mGoodsId = goodsId;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("goods_id", mGoodsId);
        return jsonObject;
    }


    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        mListener.onSuccess(response);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        public void onSuccess(Response response);

    }

}
