/*
 * Fetches one page of a brand's goods with GET. It sends the brand id and page number, then parses
 * the reply into paging info and a list of Goods for the listener.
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

public class GetBrandGoodsRequest extends BaseRequest<GetBrandGoodsRequest.OnFinishedListener> {

    private String mId;
    private int mPage;

    public GetBrandGoodsRequest() {
        super(ApiType.GET_BRAND_GOODS, HttpManager.GET);
    }

    public void setId(String id) {
        mId = id;
    }

    public void setPage(int page) {
        mPage = page;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // With id "7" and page 1 the object is {"id":"7","page":1}; page is 0 when setPage is
        // never called, and a null id is dropped.
        jsonObject.put("id", mId);
        jsonObject.put("page", mPage);
        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // If the body is not a JSON object, JSONException is thrown here before either builder
        // runs.
        JSONObject jsonObject = new JSONObject(response.getBody());
        Page page = BuilderUnit.build(PageBuilder.class, jsonObject.optJSONObject("page"));
        // optJSONArray yields null instead of an exception when "entries" is missing or is not an
        // array.
        List<Goods> goods = BuilderUnit.build(GoodsBuilder.class, jsonObject.optJSONArray("entries"));
        mListener.onSuccess(response, page, goods);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        /**
         * page and goods are parsed from the same body, so they belong to the same result.
         */
        public void onSuccess(Response response, Page page, List<Goods> goods);

    }

}
