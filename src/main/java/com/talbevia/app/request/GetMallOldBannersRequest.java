/*
 * Fetches banner adverts and passes the list built from the body's "banners" array to the
 * listener. It sends no parameters of its own, and every other key in the response object is
 * ignored.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Advert;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.AdvertBuilder;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMallOldBannersRequest extends
        BaseRequest<GetMallOldBannersRequest.OnFinishedListener> {
    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, List<Advert> banners);
    }

    public GetMallOldBannersRequest() {
        super(ApiType.GET_MALL_OLD_BANNERS, HttpManager.GET);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject root = new JSONObject(response.getBody());
        // A missing "banners" key gives optJSONArray a null result, which is passed to the builder
        // without a check.
        List<Advert> banners = BuilderUnit.build(AdvertBuilder.class, root.optJSONArray("banners"));
        mListener.onSuccess(response, banners);
    }
}
