/*
 * Loads account log records one page at a time with GET, with setPage and setType filling "page"
 * and "type". The response object's "page" member and "entries" array become a Page and a
 * List<Record> for the listener.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Page;
import com.talbevia.app.api.Record;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.PageBuilder;
import com.talbevia.app.builder.RecordBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserAccountLogsRequest extends BaseRequest<GetUserAccountLogsRequest.OnFinishedListener> {

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, Page page, List<Record> records);
    }

    /**
     * Both fields are read only when onBuildRequest runs, so the setters must be called before
     * then. The page defaults to 0 and the type to null, which leaves "type" out of the body.
     */
    private int mPage;
    private String mType;

    public GetUserAccountLogsRequest() {
        super(ApiType.GET_USER_ACCOUNT_LOGS, HttpManager.GET);
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setType(String type) {
        mType = type;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("page", mPage);
        object.put("type", mType);
        return object;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject object = new JSONObject(response.getBody());
        Page page = BuilderUnit.build(PageBuilder.class, object.optJSONObject("page"));
        // Records come from the "entries" array; RecordBuilder gets null input if that member is
        // missing.
        List<Record> records = BuilderUnit.build(RecordBuilder.class, object.optJSONArray("entries"));
        mListener.onSuccess(response, page, records);
    }
}
