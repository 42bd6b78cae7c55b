/*
 * onBuildRequest writes the stored page number and store type into the request object.
 * onRequestSuccess parses the body as a JSON object and builds a Page from "page" and a goods list
 * from "entries". Both results, with the response, go to the listener in one onSuccess call.
 * Setters must run before onBuildRequest for their values to be sent.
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

/**
 * Paged goods list filtered by the value given to setStoreType.
 */
public class GetMallOldRequest extends BaseRequest<GetMallOldRequest.OnFinishedListener> {
    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Page page, List<Goods> goodsList);
    }

    /**
     * Sent as "page" even when never set, in which case it is 0.
     */
    private int mPage;
    /**
     * Any string is accepted and sent without checks.
     */
    private String mStoreType;

    public GetMallOldRequest() {
        super(ApiType.GET_MALL_OLD, HttpManager.GET);
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setStoreType(String storeType) {
        mStoreType = storeType;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("page", mPage);
        // The value from setStoreType goes out under the key "is_store". A null value drops
        // the key.
        root.put("is_store", mStoreType);
        return root;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject root = new JSONObject(response.getBody());
        // An absent "page" object reaches the builder as null, because optJSONObject returns null
        // instead of throwing.
        Page page = BuilderUnit.build(PageBuilder.class, root.optJSONObject("page"));
        List<Goods> goodsList = BuilderUnit.build(GoodsBuilder.class, root.optJSONArray("entries"));
        mListener.onSuccess(response, page, goodsList);
    }
}
