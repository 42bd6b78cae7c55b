/*
 * Fetches one page of comments of a given type with a GET call. The two setters fill fields that
 * onBuildRequest copies into a JSON object. onRequestSuccess parses the reply into a Page and a
 * list of Comment items and hands both to the listener.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Comment;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.CommentBuilder;
import com.talbevia.app.builder.PageBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserCommentsRequest extends BaseRequest<GetUserCommentsRequest.OnFinishedListener> {

    /**
     * Defaults to 0 when setPage is not called.
     */
    private int mPage;

    /**
     * Passed through as-is under "type". If it is left null, JSONObject.put drops the key, so only
     * "page" is sent.
     */
    private String mType;

    public GetUserCommentsRequest() {
        super(ApiType.GET_USER_COMMENTS, HttpManager.GET);
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("page", mPage);
        object.put("type", mType);

        return object;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject object = new JSONObject(response.getBody());
        // A missing "page" or "entries" key yields null from the opt getters rather than an
        // exception. Only a body that is not valid JSON makes the line above throw.
        Page page = BuilderUnit.build(PageBuilder.class, object.optJSONObject("page"));
        List<Comment> list = BuilderUnit.build(CommentBuilder.class, object.optJSONArray("entries"));

        mListener.onSuccess(response, page, list);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        public void onSuccess(Response response, Page page, List<Comment> list);
    }

}
