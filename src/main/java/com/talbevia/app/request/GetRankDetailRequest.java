/*
 * Fetches a rank detail by GET. setId stores the id and onBuildRequest sends it as "id".
 * onRequestSuccess parses the body as a JSON object, builds a RankDetail with RankDetailBuilder
 * and hands it with the Response to the listener.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.RankDetail;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.RankDetailBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetRankDetailRequest extends BaseRequest<GetRankDetailRequest.OnFinishedListener> {

    /**
     * Kept as a String and sent unchanged. It is null when setId was never called, and in that
     * case put omits the "id" key.
     */
    private String mId;

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, RankDetail rank);
    }

    public GetRankDetailRequest() {
        super(ApiType.GET_RANK_DETAIL, HttpManager.GET);
    }

    public void setId(String id) {
        mId = id;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("id", mId);
        return object;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject object = new JSONObject(response.getBody());
        RankDetail rank = BuilderUnit.build(RankDetailBuilder.class, object);
        mListener.onSuccess(response, rank);
    }
}
