/*
 * Requests one page of brands for a category and hands the parsed page info and brand list to the
 * listener. The setters only store values, and onBuildRequest copies them into a JSON object with
 * the keys "cid" and "page" when it is called. onRequestSuccess parses the body as a JSON object
 * and builds results from its "page" object and "entries" array through BuilderUnit.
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

public class GetBrandListRequest extends BaseRequest<GetBrandListRequest.OnFinishedListener> {
    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Page page, List<Brand> brandList);
    }

    /**
     * Sent as "cid"; if it is left null, JSONObject.put removes the key, so the request carries no
     * "cid" at all.
     */
    private String mCategoryId;
    /**
     * Defaults to 0 when setPage is never called; setPage(3) yields "page":3 in the built object.
     */
    private int mPage;

    public GetBrandListRequest() {
        super(ApiType.GET_BRAND_LIST, HttpManager.GET);
    }

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    public void setPage(int page) {
        mPage = page;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("cid", mCategoryId);
        root.put("page", mPage);
        return root;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // A body that is not a JSON object makes this constructor throw JSONException, so the
        // method exits before the listener is called.
        JSONObject root = new JSONObject(response.getBody());
        Page page = BuilderUnit.build(PageBuilder.class, root.optJSONObject("page"));
        List<Brand> brandList = BuilderUnit.build(BrandBuilder.class, root.optJSONArray("entries"));
        mListener.onSuccess(response, page, brandList);
    }
}
