/*
 * Searches articles page by page with GET, with setPage and setWord filling the "page" and "word"
 * fields. The response is one JSON object: its "page" member becomes a Page and its "entries"
 * array becomes the article list. Both are passed to the listener together with the Response.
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

public class GetSearchArticlesRequest extends BaseRequest<GetSearchArticlesRequest.OnFinishedListener> {

    private int mPage;
    private String mWord;

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Page page, List<Article> articles);
    }

    public GetSearchArticlesRequest() {
        super(ApiType.GET_SEARCH_ARTICLES, HttpManager.GET);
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
        JSONObject object = new JSONObject(response.getBody());
        // optJSONObject and optJSONArray return null instead of throwing when "page" or "entries"
        // is missing or of another type, so a partial body still reaches both builders.
        Page page = BuilderUnit.build(PageBuilder.class, object.optJSONObject("page"));
        List<Article> articles = BuilderUnit.build(ArticleBuilder.class, object.optJSONArray("entries"));
        mListener.onSuccess(response, page, articles);
    }
}
