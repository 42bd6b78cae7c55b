/*
 * Publishes a comment with a POST call. The id, type and content set through the three setters are
 * wrapped in a nested "comment" object. A successful reply is passed to the listener as the raw
 * Response, without parsing.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布评论接口
 *
 */
public class PublishCommentRequest extends BaseRequest<PublishCommentRequest.OnFinishedListener> {

    private String mId;

    /**
     * Sent as "type" inside the nested object, unchanged.
     */
    private String mType;

    private String mContent;

    public PublishCommentRequest() {
        super(ApiType.PUBLISH_COMMENT, HttpManager.POST);
    }

    public void setId(String id) {
        mId = id;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setContent(String content) {
        mContent = content;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject object = new JSONObject();

        // Values are nested, e.g. {"comment":{"id":…,"type":…,"content":…}}. A null setter value
        // leaves out its key.
        JSONObject comment = new JSONObject();
        comment.put("id", mId);
        comment.put("type", mType);
        comment.put("content", mContent);

        // The outer object holds only this single key.
        object.put("comment", comment);

        return object;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        mListener.onSuccess(response);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        public void onSuccess(Response response);
    }

}
