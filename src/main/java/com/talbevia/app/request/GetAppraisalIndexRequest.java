/*
 * Fetches one page of appraisals with GET. It parses the JSON body into paging info and a list of
 * Appraisal objects and hands both to the listener. The page number is the only parameter and
 * stays 0 unless setPage is called.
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

public class GetAppraisalIndexRequest extends BaseRequest<GetAppraisalIndexRequest.OnFinishedListener> {

    private int mPage;

    public GetAppraisalIndexRequest() {
        super(ApiType.GET_APPRAISAL_INDEX, HttpManager.GET);
    }

    public void setPage(int page) {
        mPage = page;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        // The page goes out as a JSON number, for example {"page":2} after setPage(2).
        jsonObject.put("page", mPage);
        return jsonObject;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // A body that is not a JSON object throws JSONException here, before either builder runs
        // or the listener is called.
        JSONObject jsonObject = new JSONObject(response.getBody());
        // optJSONObject and optJSONArray return null instead of throwing when "page" or "entries"
        // is missing or has another type.
        Page page = BuilderUnit.build(PageBuilder.class, jsonObject.optJSONObject("page"));
        List<Appraisal> appraisals = BuilderUnit.build(AppraisalBuilder.class, jsonObject.optJSONArray("entries"));
        mListener.onSuccess(response, page, appraisals);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {

        /**
         * page and appraisals come from the same body, so both describe the same response.
         */
        public void onSuccess(Response response, Page page, List<Appraisal> appraisals);

    }

}
