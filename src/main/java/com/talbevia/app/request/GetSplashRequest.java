/*
 * Fetches the splash advert by GET without adding request fields, keeping the base onBuildRequest.
 * On success it takes the "advert" member of the response object, builds an Advert from it and
 * passes it to the listener.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Advert;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.AdvertBuilder;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetSplashRequest extends BaseRequest<GetSplashRequest.OnFinishedListener> {

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Advert advert);
    }

    public GetSplashRequest() {
        super(ApiType.GET_MALL_SPLASH, HttpManager.GET);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject object = new JSONObject(response.getBody());
        // optJSONObject gives null when "advert" is absent or is not an object, and that null is
        // what the builder receives.
        Advert advert = BuilderUnit.build(AdvertBuilder.class, object.optJSONObject("advert"));
        mListener.onSuccess(response, advert);
    }
}
