/*
 * Fetches one page of articles for a category with GET. A single response body yields the paging
 * info, the article entries and the banner adverts, and all three reach the listener in one call.
 * Both fields are read only when the request is built, so the setters have to run before send.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Advert;
import com.talbevia.app.api.Article;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.AdvertBuilder;
import com.talbevia.app.builder.ArticleBuilder;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.PageBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The category id is sent under the key "cid". If setPage is never called, page 0 is sent. A null
 * category id is omitted.
 */
public class GetArticleListRequest extends BaseRequest<GetArticleListRequest.OnFinishedListener> {

    private String mCategoryId;
    private int mPage;

    public GetArticleListRequest() {
        super(ApiType.GET_ARTICLE_LIST, HttpManager.GET);
    }

    public void setCategoryId(String categoryId) {
        mCategoryId = categoryId;
    }

    public void setPage(int page) {
        mPage = page;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // With category "12" and page 3 the object is {"cid":"12","page":3}.
        jsonObject.put("cid", mCategoryId);
        jsonObject.put("page", mPage);
        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // One parse serves all three builders below, so a body that is not a JSON object fails
        // before any of them runs.
        JSONObject jsonObject = new JSONObject(response.getBody());
        Page page = BuilderUnit.build(PageBuilder.class, jsonObject.optJSONObject("page"));
        List<Article> articles = BuilderUnit.build(ArticleBuilder.class, jsonObject.optJSONArray("entries"));
        // Banners come from a separate "banners" array; if it is missing, the builder gets null
        // and nothing is thrown here.
        List<Advert> banners = BuilderUnit.build(AdvertBuilder.class, jsonObject.optJSONArray("banners"));
        mListener.onSuccess(response, page, articles, banners);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        /**
         * page, articles and banners all come from the same response.
         */
        public void onSuccess(Response response, Page page, List<Article> articles, List<Advert> banners);

    }

}
