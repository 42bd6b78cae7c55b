/*
 * Requests one page of the follow list with a GET call that sends only the page number. The
 * reply's "entries" array is built with ArticleBuilder, so each followed item arrives at the
 * listener as an Article, next to the Page parsed from "page".
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Article;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.ArticleBuilder;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.PageBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取主人的关注列表
 */
public class GetUserFollowRequest extends BaseRequest<GetUserFollowRequest.OnFinishedListener> {

    /**
     * Sent as "page"; Java's default leaves it at 0 if setPage is skipped.
     */
    private int mPage;

    public GetUserFollowRequest() {
        super(ApiType.GET_USER_FOLLOW, HttpManager.GET);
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
        // optJSONObject and optJSONArray give null for a missing key. Only a body that is not
        // valid JSON throws, in the constructor above.
        List<Article> list = BuilderUnit.build(ArticleBuilder.class, object.optJSONArray("entries"));

        mListener.onSuccess(response, page, list);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        public void onSuccess(Response response, Page page, List<Article> list);
    }

}
