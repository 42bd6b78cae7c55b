/*
 * Fetches one page of the user's orders, optionally narrowed by a status string, with a GET call.
 * The setters fill fields that onBuildRequest copies into JSON. The reply's "page" and "entries"
 * are built into a Page and a list of Order items for the listener.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Order;
import com.talbevia.app.api.Page;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.OrderBuilder;
import com.talbevia.app.builder.PageBuilder;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserOrdersRequest extends BaseRequest<GetUserOrdersRequest.OnFinishedListener> {

    /**
     * Defaults to 0 when setPage is not called.
     */
    private int mPage;

    /**
     * Sent unchanged as "status".
     */
    private String mStatus;

    public GetUserOrdersRequest() {
        super(ApiType.GET_USER_ORDERS, HttpManager.GET);
    }

    public void setPage(int page) {
        mPage = page;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject object = new JSONObject();
        object.put("page", mPage);
        // JSONObject.put removes the key for a null value, so an unset status leaves only "page"
        // in the parameters.
        object.put("status", mStatus);

        return object;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject object = new JSONObject(response.getBody());
        Page page = BuilderUnit.build(PageBuilder.class, object.optJSONObject("page"));
        List<Order> list = BuilderUnit.build(OrderBuilder.class, object.optJSONArray("entries"));

        mListener.onSuccess(response, page, list);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        public void onSuccess(Response response, Page page, List<Order> list);
    }

}
