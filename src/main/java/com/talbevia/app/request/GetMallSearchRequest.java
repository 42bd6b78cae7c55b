/*
 * Requests one page of goods for a channel and gives the listener the page info and goods list.
 * setChannel and setPage store values that onBuildRequest writes as "channel" and "page".
 * onRequestSuccess parses the body as a JSON object and builds a Page from "page" and goods from
 * "entries". The only request keys are "channel" and "page".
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

public class GetMallSearchRequest extends BaseRequest<GetMallSearchRequest.OnFinishedListener> {
    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Page page, List<Goods> goodsList);
    }

    /**
     * Sent as "channel"; a null value removes the key instead of sending null.
     */
    private String mChannel;
    /**
     * Defaults to 0; setPage(1) sends "page":1.
     */
    private int mPage;

    public GetMallSearchRequest() {
        super(ApiType.GET_MALL_SEARCH, HttpManager.GET);
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    public void setPage(int page) {
        mPage = page;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("channel", mChannel);
        root.put("page", mPage);
        return root;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject root = new JSONObject(response.getBody());
        // A missing "page" yields null from optJSONObject, which the builder receives unchanged.
        Page page = BuilderUnit.build(PageBuilder.class, root.optJSONObject("page"));
        List<Goods> goodsList = BuilderUnit.build(GoodsBuilder.class, root.optJSONArray("entries"));
        mListener.onSuccess(response, page, goodsList);
    }
}
