/*
 * Requests one page of goods in a category and passes the page info and goods to the listener. The
 * setters store the page number and category; onBuildRequest writes them as "page" and "id".
 * onRequestSuccess parses the body as a JSON object and builds results from its "page" object and
 * "entries" array.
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

public class GetMallRimRequest extends BaseRequest<GetMallRimRequest.OnFinishedListener> {
    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Page page, List<Goods> goods);
    }

    /**
     * Sent even when unset, as 0.
     */
    private int mPage;
    /**
     * Goes out under the key "id", not "category"; a null value removes that key from the request.
     */
    private String mCategory;

    public GetMallRimRequest() {
        super(ApiType.GET_MALL_RIM, HttpManager.GET);
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setCategory(String category) {
        mCategory = category;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("page", mPage);
        root.put("id", mCategory);
        return root;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject root = new JSONObject(response.getBody());
        // optJSONObject and optJSONArray give null for absent keys, so the builders can receive
        // null.
        Page page = BuilderUnit.build(PageBuilder.class, root.optJSONObject("page"));
        List<Goods> goods = BuilderUnit.build(GoodsBuilder.class, root.optJSONArray("entries"));
        mListener.onSuccess(response, page, goods);
    }
}
