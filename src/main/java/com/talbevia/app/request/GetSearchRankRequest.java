/*
 * Searches ranks with GET, with setPage and setWord supplying the "page" and "word" fields. On
 * success the body object's "page" member is built into a Page and its "entries" array into a
 * List<Rank>. Both are passed to the listener together with the Response.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Page;
import com.talbevia.app.api.Rank;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.PageBuilder;
import com.talbevia.app.builder.RankBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSearchRankRequest extends BaseRequest<GetSearchRankRequest.OnFinishedListener> {

    private int mPage;
    /**
     * A null word is not sent as a value; org.json's put removes the "word" key instead.
     */
    private String mWord;

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Page page, List<Rank> ranks);
    }

    public GetSearchRankRequest() {
        super(ApiType.GET_SEARCH_RANK, HttpManager.GET);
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
        // The page information and the entries are built independently from two members of the
        // same object.
        Page page = BuilderUnit.build(PageBuilder.class, object.optJSONObject("page"));
        List<Rank> ranks = BuilderUnit.build(RankBuilder.class, object.optJSONArray("entries"));
        mListener.onSuccess(response, page, ranks);
    }
}
