/*
 * Loads search keyword groups by GET for the type set with setType, which is sent as "type". The
 * success handler parses the body as a top-level JSON array, not an object. KeywordGroupBuilder
 * turns that array into the List<KeywordGroup> given to the listener.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.KeywordGroup;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.KeywordGroupBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetSearchIndexRequest extends BaseRequest<GetSearchIndexRequest.OnFinishedListener> {

    private String mType;

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, List<KeywordGroup> keywordGroups);
    }

    public GetSearchIndexRequest() {
        super(ApiType.GET_SEARCH_INDEX, HttpManager.GET);
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("type", mType);
        return object;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // A body that is a JSON object rather than an array makes this constructor throw
        // JSONException before the listener runs.
        JSONArray array = new JSONArray(response.getBody());
        List<KeywordGroup> keywordGroups = BuilderUnit.build(KeywordGroupBuilder.class, array);
        mListener.onSuccess(response, keywordGroups);
    }
}
