/*
 * Loads one page of comments for a target chosen by a type and an id. The three setters store
 * values that onBuildRequest copies into "page", "type" and "id". onRequestSuccess reads the
 * body's "page" object and "entries" array and passes both results with the response to the
 * listener. Values set after onBuildRequest has run are not in that request's JSON.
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

public class GetCommentIndexRequest extends BaseRequest<GetCommentIndexRequest.OnFinishedListener> {
    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Page page, List<Comment> comments);
    }

    /**
     * Java's default of 0 is sent if setPage is never called.
     */
    private int mPage;
    /**
     * For this field and mId, a null value makes JSONObject.put remove the key, so the request
     * lacks that key instead of sending null.
     */
    private String mType;
    private String mId;

    public GetCommentIndexRequest() {
        super(ApiType.GET_COMMENT_INDEX, HttpManager.GET);
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setId(String id) {
        mId = id;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("page", mPage);
        root.put("type", mType);
        root.put("id", mId);
        return root;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject root = new JSONObject(response.getBody());
        Page page = BuilderUnit.build(PageBuilder.class, root.optJSONObject("page"));
        // optJSONArray returns null when "entries" is absent or not an array, so the builder may
        // receive null here.
        List<Comment> comments = BuilderUnit.build(CommentBuilder.class,
                root.optJSONArray("entries"));
        mListener.onSuccess(response, page, comments);
    }
}
