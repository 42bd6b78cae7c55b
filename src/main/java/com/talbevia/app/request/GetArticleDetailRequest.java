/*
 * Fetches one article by id with GET and builds an ArticleDetail from the whole response body. The
 * result is passed to the listener with the Response.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.ArticleDetail;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.ArticleDetailBuilder;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GetArticleDetailRequest extends BaseRequest<GetArticleDetailRequest.OnFinishedListener> {

    private String mId;

    public GetArticleDetailRequest() {
        super(ApiType.GET_ARTICLE_DETAIL, HttpManager.GET);
    }

    public void setId(String id) {
        mId = id;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // Sends only "id"; the key is dropped when setId was never called.
        jsonObject.put("id", mId);
        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // A body that is not a JSON object throws JSONException here, so the listener is never
        // reached.
        JSONObject jsonObject = new JSONObject(response.getBody());
        // The top-level object goes to the builder as a whole rather than a nested key, so the
        // detail fields are read from the root of the body.
        ArticleDetail articleDetail = BuilderUnit.build(ArticleDetailBuilder.class, jsonObject);
        mListener.onSuccess(response, articleDetail);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        public void onSuccess(Response response, ArticleDetail articleDetail);

    }

}
