/*
 * Searches brands with GET, sending the page number and search word as "page" and "word". The
 * response object's "page" member and "entries" array are built into a Page and a List<Brand>,
 * which go to the listener with the Response.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Brand;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BrandBuilder;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.PageBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSearchBrandRequest extends BaseRequest<GetSearchBrandRequest.OnFinishedListener> {

    /**
     * Defaults to 0 when setPage is not called, and that 0 is sent as the "page" value.
     */
    private int mPage;
    private String mWord;

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Page page, List<Brand> brands);
    }

    public GetSearchBrandRequest() {
        super(ApiType.GET_SEARCH_BRAND, HttpManager.GET);
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setWord(String word) {
        mWord = word;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("page", mPage);
        object.put("word", mWord);
        return object;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // A body that is not a JSON object throws JSONException here, and the listener is not
        // called.
        JSONObject object = new JSONObject(response.getBody());
        Page page = BuilderUnit.build(PageBuilder.class, object.optJSONObject("page"));
        List<Brand> brands = BuilderUnit.build(BrandBuilder.class, object.optJSONArray("entries"));
        mListener.onSuccess(response, page, brands);
    }
}
