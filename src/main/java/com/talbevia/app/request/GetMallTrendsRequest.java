/*
 * Fetches mall trend entries using the ApiType.GET_MALL_HOME_TRENDS path and sends no parameters
 * of its own. The body must be a top-level JSON array, which MallTrendBuilder turns into the list
 * passed to the listener.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.MallTrend;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.MallTrendBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetMallTrendsRequest extends BaseRequest<GetMallTrendsRequest.OnFinishedListener> {
    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, List<MallTrend> mallTrendList);
    }

    public GetMallTrendsRequest() {
        super(ApiType.GET_MALL_HOME_TRENDS, HttpManager.GET);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // If the body is not a JSON array, this constructor throws JSONException and the listener
        // is never called.
        JSONArray array = new JSONArray(response.getBody());
        List<MallTrend> mallTrendList = BuilderUnit.build(MallTrendBuilder.class, array);
        mListener.onSuccess(response, mallTrendList);
    }
}
