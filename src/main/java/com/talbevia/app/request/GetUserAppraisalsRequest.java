/*
 * Fetches one page of the user's appraisals with a GET call. setPage stores the page number, and
 * onBuildRequest turns it into a one-key JSON object. onRequestSuccess parses the reply body into
 * a Page plus a list of Appraisal items and passes both to the listener.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Appraisal;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.AppraisalBuilder;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.PageBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserAppraisalsRequest extends BaseRequest<GetUserAppraisalsRequest.OnFinishedListener> {

    /**
     * Sent as "page"; it stays 0 if setPage is never called.
     */
    private int mPage;

    public GetUserAppraisalsRequest() {
        super(ApiType.GET_USER_APPRAISALS, HttpManager.GET);
    }

    public void setPage(int page) {
        mPage = page;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("page", mPage);

        return object;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // If the reply body is not a JSON object, this constructor throws JSONException and the
        // method exits before the listener is called.
        JSONObject object = new JSONObject(response.getBody());
        // optJSONObject and optJSONArray return null instead of throwing when "page" or "entries"
        // is missing. That null goes straight to the builder.
        Page page = BuilderUnit.build(PageBuilder.class, object.optJSONObject("page"));
        List<Appraisal> list = BuilderUnit.build(AppraisalBuilder.class, object.optJSONArray("entries"));

        mListener.onSuccess(response, page, list);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        public void onSuccess(Response response, Page page, List<Appraisal> list);
    }

}
