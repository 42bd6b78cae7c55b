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

public class GetMallHomeBannersRequest extends
        BaseRequest<GetMallHomeBannersRequest.OnFinishedListener> {
    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, List<Advert> banners, List<Advert> adverts, String footer);
    }

    public GetMallHomeBannersRequest() {
        super(ApiType.GET_MALL_HOME_BANNERS, HttpManager.GET);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject root = new JSONObject(response.getBody());
        // optJSONArray gives null when the key is missing, so banners or adverts may be built from
        // null.
        List<Advert> banners = BuilderUnit.build(AdvertBuilder.class, root.optJSONArray("banners"));
        List<Advert> advertList = BuilderUnit.build(AdvertBuilder.class,
                root.optJSONArray("category"));
        // The body must contain a "footer" object. getJSONObject throws a JSONException when it is
        // absent or not an object, which reaches the listener as a parse-error failure.
        String footer = root.getJSONObject("footer").optString("url");

        mListener.onSuccess(response, banners, advertList, footer);
    }
}
