/*
 * Fetches the article categories with GET. It does not override onBuildRequest, so it sends the
 * base class's empty parameter object. The list built from the body's "categories" array is passed
 * to the listener.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Category;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.CategoryBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetArticleIndexRequest extends BaseRequest<GetArticleIndexRequest.OnFinishedListener> {

    public GetArticleIndexRequest() {
        super(ApiType.GET_ARTICLE_INDEX, HttpManager.GET);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject jsonObject = new JSONObject(response.getBody());
        // optJSONArray gives null instead of throwing when "categories" is missing or is not an
        // array.
        List<Category> categories = BuilderUnit.build(CategoryBuilder.class, jsonObject.optJSONArray("categories"));
        mListener.onSuccess(response, categories);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        /**
         * The Response is passed along with the parsed list, so the caller can still read the raw
         * reply.
         */
        public void onSuccess(Response response, List<Category> categories);

    }

}
