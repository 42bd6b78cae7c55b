/*
 * Fetches the list of mall channels; this class adds no request parameters because it does not
 * override onBuildRequest. The response body must be a top-level JSON array, and ChannelBuilder
 * turns it into the list passed to the listener.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Channel;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.ChannelBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetMallCategoriesRequest extends
        BaseRequest<GetMallCategoriesRequest.OnFinishedListener> {
    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, List<Channel> channelList);
    }

    public GetMallCategoriesRequest() {
        super(ApiType.GET_MALL_CATEGORIES, HttpManager.GET);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // If the body is a JSON object rather than an array, this constructor throws JSONException
        // and the listener is not called.
        JSONArray array = new JSONArray(response.getBody());
        List<Channel> channelList = BuilderUnit.build(ChannelBuilder.class, array);
        mListener.onSuccess(response, channelList);
    }
}
