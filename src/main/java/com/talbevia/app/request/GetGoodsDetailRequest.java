/*
 * Fetches one goods item by id and gives the listener the detail built from the whole response
 * object. onBuildRequest sends only "id", read from the value stored by setId at the time it runs.
 * onRequestSuccess parses the body as a JSON object and passes all of it to GoodsDetailBuilder.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.GoodsDetail;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.GoodsDetailBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetGoodsDetailRequest extends BaseRequest<GetGoodsDetailRequest.OnFinishedListener> {
    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, GoodsDetail detail);
    }

    /**
     * If this is null, the request carries no "id" key at all.
     */
    private String mId;

    public GetGoodsDetailRequest() {
        super(ApiType.GET_GOODS_DETAIL, HttpManager.GET);
    }

    public void setId(String id) {
        mId = id;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("id", mId);
        return root;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // A malformed body or one that is not an object throws JSONException here, before any
        // listener call.
        JSONObject root = new JSONObject(response.getBody());
        GoodsDetail detail = BuilderUnit.build(GoodsDetailBuilder.class, root);
        mListener.onSuccess(response, detail);
    }
}
