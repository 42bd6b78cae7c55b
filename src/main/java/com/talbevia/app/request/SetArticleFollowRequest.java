/*
 * Sends a POST that follows or unfollows an article. The caller sets the article id and a type,
 * onBuildRequest turns both into the JSON body, and onRequestSuccess parses the reply and hands
 * the new follow count and state to the listener. The setters must run before the body is built,
 * since it reads the fields directly.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SetArticleFollowRequest extends BaseRequest<SetArticleFollowRequest.OnFinishedListener> {
    /**
     * Values meant for setType; the type is sent exactly as given, with no check against these
     * two.
     */
    public static final String FOLLOW = "follow";
    public static final String UNFOLLOW = "unfollow";

    private String mId;
    private String mType;

    public SetArticleFollowRequest() {
        super(ApiType.SET_ARTICLE_FOLLOW, HttpManager.POST);
    }

    public void setId(String id) {
        mId = id;
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("article_id", mId);
        root.put("type", mType);
        return root;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject root = new JSONObject(response.getBody());
        // Missing keys fall back to 0 and false; a reply body that is not JSON throws
        // JSONException out of this method.
        int followCount = root.optInt("follow_count");
        boolean isFollow = root.optBoolean("is_follow");
        mListener.onSuccess(response, followCount, isFollow);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, int followCount, boolean isFollow);
    }
}
