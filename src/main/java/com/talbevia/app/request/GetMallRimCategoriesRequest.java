/*
 * Fetches category sets and needs no parameters, as onBuildRequest is not overridden. The body
 * must be a top-level JSON array, which CategorySetBuilder turns into the list given to the
 * listener.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.CategorySet;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.CategorySetBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class GetMallRimCategoriesRequest extends
        BaseRequest<GetMallRimCategoriesRequest.OnFinishedListener> {
    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, List<CategorySet> categorySetList);
    }

    public GetMallRimCategoriesRequest() {
        super(ApiType.GET_MALL_RIM_CATEGORIES, HttpManager.GET);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // A body whose top level is an object, not an array, makes this constructor throw
        // JSONException before the listener runs.
        JSONArray array = new JSONArray(response.getBody());
        List<CategorySet> categorySetList = BuilderUnit.build(CategorySetBuilder.class, array);
        mListener.onSuccess(response, categorySetList);
    }
}
