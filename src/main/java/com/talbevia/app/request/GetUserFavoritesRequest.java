/*
 * Fetches one page of the user's favorites with a GET call. The page number set through setPage is
 * the only request value. The reply's "entries" array is built into Goods objects, so favorites
 * reach the listener as goods, together with the parsed Page.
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

public class GetUserFavoritesRequest extends BaseRequest<GetUserFavoritesRequest.OnFinishedListener> {

    /**
     * Page number sent as "page"; it is 0 until setPage is called.
     */
    private int mPage;

    public GetUserFavoritesRequest() {
        super(ApiType.GET_USER_FAVORITES, HttpManager.GET);
    }

    public void setPage(int page) {
        mPage = page;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("page", mPage);

        return object;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject object = new JSONObject(response.getBody());

        Page page = BuilderUnit.build(PageBuilder.class, object.optJSONObject("page"));
        // Each entry is built with GoodsBuilder. optJSONArray returns null rather than throwing
        // when "entries" is absent.
        List<Goods> list = BuilderUnit.build(GoodsBuilder.class, object.optJSONArray("entries"));

        mListener.onSuccess(response, page, list);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        public void onSuccess(Response response, Page page, List<Goods> list);
    }

}
