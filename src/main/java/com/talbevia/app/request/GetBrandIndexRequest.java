/*
 * Fetches the brand index with GET and no parameters, since onBuildRequest is left to the base
 * class. It builds a BrandIndex from the whole response body and passes it to the listener.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.BrandIndex;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BrandIndexBuilder;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetBrandIndexRequest extends BaseRequest<GetBrandIndexRequest.OnFinishedListener> {

    public GetBrandIndexRequest() {
        super(ApiType.GET_BRAND_INDEX, HttpManager.GET);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // A body that is not a JSON object throws JSONException here, and the listener is not
        // called.
        JSONObject jsonObject = new JSONObject(response.getBody());
        // The root object is given to the builder whole; no nested key is selected.
        BrandIndex brandIndex = BuilderUnit.build(BrandIndexBuilder.class, jsonObject);
        mListener.onSuccess(response, brandIndex);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        public void onSuccess(Response response, BrandIndex brandIndex);

    }

}
