/*
 * Requests one page of goods and gives the listener the page info and goods list. setPage stores
 * the number, onBuildRequest places it under "page", and onRequestSuccess parses the body as a
 * JSON object. The "page" object and "entries" array are then turned into results by BuilderUnit.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Goods;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.GoodsBuilder;
import com.talbevia.app.builder.PageBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMallPotRequest extends BaseRequest<GetMallPotRequest.OnFinishedListener> {
    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Page page, List<Goods> goodsList);
    }

    /**
     * Holds the page to request; it stays 0 if setPage is not called, and setPage(4) yields
     * "page":4.
     */
    private int mPage;

    public GetMallPotRequest() {
        super(ApiType.GET_MALL_POT, HttpManager.GET);
    }

    public void setPage(int page) {
        mPage = page;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("page", mPage);
        return root;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject root = new JSONObject(response.getBody());
        // The opt* getters return null for missing keys instead of throwing, so only a malformed
        // body stops this method.
        Page page = BuilderUnit.build(PageBuilder.class, root.optJSONObject("page"));
        List<Goods> goodsList = BuilderUnit.build(GoodsBuilder.class, root.optJSONArray("entries"));
        mListener.onSuccess(response, page, goodsList);
    }
}
