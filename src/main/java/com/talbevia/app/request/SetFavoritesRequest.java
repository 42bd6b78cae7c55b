/*
 * Sends a POST that adds an item to the user's favorites or removes it. setId and setType feed the
 * JSON body built in onBuildRequest, and onRequestSuccess reads the updated favorites count and
 * state from the reply for the listener.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SetFavoritesRequest extends BaseRequest<SetFavoritesRequest.OnFinishedListener> {
    /**
     * Values for setType; the type is sent exactly as given, with no check against these two.
     */
    public static final String LIKE = "like";
    public static final String UNLIKE = "unlike";

    private String mId;
    private String mType;

    public SetFavoritesRequest() {
        super(ApiType.SET_FAVORITES, HttpManager.POST);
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
        root.put("id", mId);
        root.put("type", mType);
        return root;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject root = new JSONObject(response.getBody());
        // Absent keys give 0 and false; a reply body that is not JSON throws JSONException to the
        // caller of this method.
        int favoritesCount = root.optInt("favorites_count");
        boolean isFavorited = root.optBoolean("is_favorited");
        mListener.onSuccess(response, favoritesCount, isFavorited);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, int favoritesCount, boolean isFavorited);
    }
}
