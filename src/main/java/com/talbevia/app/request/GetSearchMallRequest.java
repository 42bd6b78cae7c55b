/*
 * Searches goods with GET, sending the page, word and channel set on the request as the "page",
 * "word" and "channel" fields. The response object is split into a Page built from "page" and a
 * goods list built from the "entries" array. Both are sent to the listener with the Response.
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

public class GetSearchMallRequest extends BaseRequest<GetSearchMallRequest.OnFinishedListener> {

    private int mPage;
    private String mWord;
    /**
     * Stays null unless setChannel is called, in which case put omits "channel" and the request
     * carries only page and word.
     */
    private String mChannel;

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Page page, List<Goods> goods);
    }

    public GetSearchMallRequest() {
        super(ApiType.GET_SEARCH_MALL, HttpManager.GET);
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setWord(String word) {
        mWord = word;
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("page", mPage);
        object.put("word", mWord);
        object.put("channel", mChannel);
        return object;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject object = new JSONObject(response.getBody());
        // Both members are read with opt accessors, so a missing one gives its builder null input
        // instead of raising an exception.
        Page page = BuilderUnit.build(PageBuilder.class, object.optJSONObject("page"));
        List<Goods> goods = BuilderUnit.build(GoodsBuilder.class, object.optJSONArray("entries"));
        mListener.onSuccess(response, page, goods);
    }
}
