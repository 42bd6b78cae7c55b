/*
 * Fetches a list of regions by GET, with setId picking the region id sent as "id". Unlike the
 * object-based requests, the success handler expects the body to be a top-level JSON array.
 * RegionBuilder turns that array into the List<Region> given to the listener.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Region;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.RegionBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRegionsRequest extends BaseRequest<GetRegionsRequest.OnFinishedListener> {

    /**
     * An int, so it defaults to 0 and "id" is always present in the request; the value is 0 when
     * setId was not called.
     */
    private int mId;

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, List<Region> regions);
    }

    public GetRegionsRequest() {
        super(ApiType.GET_REGIONS, HttpManager.GET);
    }

    public void setId(int id) {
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
        JSONArray array = new JSONArray(response.getBody());
        List<Region> regions = BuilderUnit.build(RegionBuilder.class, array);
        mListener.onSuccess(response, regions);
    }
}
