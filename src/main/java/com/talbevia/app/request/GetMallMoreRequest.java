/*
 * Fetches recommended goods for one channel. setChannel stores the value, onBuildRequest sends it
 * as "channel", and onRequestSuccess builds goods from the body's "entries" array. Unlike the
 * paged requests, it reads no "page" object and passes none to the listener.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Goods;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.GoodsBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMallMoreRequest extends BaseRequest<GetMallMoreRequest.OnFinishedListener> {
    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, List<Goods> recommendGoods);
    }

    /**
     * A null channel omits the "channel" key from the JSON.
     */
    private String mChannel;

    public GetMallMoreRequest() {
        super(ApiType.GET_MALL_MORE, HttpManager.GET);
    }

    public void setChannel(String channel) {
        mChannel = channel;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject root = new JSONObject();
        root.put("channel", mChannel);
        return root;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject root = new JSONObject(response.getBody());
        // Only "entries" is read; any other keys in the body are ignored, and a missing array
        // gives the builder null.
        List<Goods> recommendGoods = BuilderUnit.build(GoodsBuilder.class,
                root.optJSONArray("entries"));
        mListener.onSuccess(response, recommendGoods);
    }
}
