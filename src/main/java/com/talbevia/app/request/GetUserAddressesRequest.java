/*
 * Fetches the user's address list by GET without adding request fields. The success handler parses
 * the body as a JSON object and builds a List<Address> from its "entries" array with
 * AddressBuilder. It passes that list with the Response to the listener.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Address;
import com.talbevia.app.api.Response;
import com.talbevia.app.builder.AddressBuilder;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetUserAddressesRequest extends BaseRequest<GetUserAddressesRequest.OnFinishedListener> {

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response, List<Address> addresses);
    }

    public GetUserAddressesRequest() {
        super(ApiType.GET_USER_ADDRESSES, HttpManager.GET);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject object = new JSONObject(response.getBody());
        // Here the list sits under "entries" of a body object, not in a top-level array as in the
        // regions request; optJSONArray gives null if that member is absent.
        List<Address> addresses = BuilderUnit.build(AddressBuilder.class, object.optJSONArray("entries"));
        mListener.onSuccess(response, addresses);
    }
}
