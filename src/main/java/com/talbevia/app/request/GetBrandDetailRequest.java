/*
 * Fetches a brand's details by id with GET and builds a BrandDetail from the whole response body.
 * The result goes to the listener along with the Response.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.BrandDetail;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BrandDetailBuilder;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBrandDetailRequest extends BaseRequest<GetBrandDetailRequest.OnFinishedListener> {

    private String mId;

    public GetBrandDetailRequest() {
        super(ApiType.GET_BRAND_DETAIL, HttpManager.GET);
    }

    public void setId(String id) {
        mId = id;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // "id" is the only key, and it is absent when the id is null.
        jsonObject.put("id", mId);
        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // A body that is not a JSON object throws JSONException here and skips the listener.
        JSONObject jsonObject = new JSONObject(response.getBody());
        // The root object is passed to the builder as it is, so the brand fields are read from the
        // top level of the body, not from a nested key.
        BrandDetail brandDetail = BuilderUnit.build(BrandDetailBuilder.class, jsonObject);
        mListener.onSuccess(response, brandDetail);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        public void onSuccess(Response response, BrandDetail brandDetail);

    }

}
