/*
 * Sends a POST that saves an edited user address. setAddress must be called first. onBuildRequest
 * copies the address fields and the four region ids into a JSON object nested under the "address"
 * key, and on success the listener just gets the raw response.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Address;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserAddressRequest extends BaseRequest<UpdateUserAddressRequest.OnFinishedListener> {
    private Address mAddress;

    public UpdateUserAddressRequest() {
        super(ApiType.UPDATE_USER_ADDRESS, HttpManager.POST);
    }

    public void setAddress(Address address) {
        mAddress = address;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject root = new JSONObject();
        JSONObject address = new JSONObject();
        // A null address, or one whose region info is null, throws NullPointerException here; a
        // getter that returns null just leaves its key out.
        address.put("address_id", mAddress.getId());
        address.put("consignee", mAddress.getConsignee());
        address.put("tel", mAddress.getTelephone());
        address.put("zipcode", mAddress.getZipcode());
        address.put("address", mAddress.getAddress());
        address.put("province", mAddress.getRegionInfo().getProvinceId());
        address.put("city", mAddress.getRegionInfo().getCityId());
        address.put("district", mAddress.getRegionInfo().getDistrictId());
        address.put("country", mAddress.getRegionInfo().getCountryId());
        // The server sees {"address": {...}} rather than the fields at the top level.
        root.put("address", address);
        return root;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        mListener.onSuccess(response);
    }

    public interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        void onSuccess(Response response);
    }
}
