/*
 * Saves an Address with a POST call. onBuildRequest flattens the Address and its region info into
 * an "address" JSON object. On success it reads the "address_id" string from the reply and passes
 * it to the listener.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Address;
import com.talbevia.app.api.Response;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishUserAddressRequest extends BaseRequest<PublishUserAddressRequest.OnFinishedListener> {

    /**
     * setAddress must be called before the body is built, since every field below is read through
     * this reference.
     */
    private Address mAddress;

    public PublishUserAddressRequest() {
        super(ApiType.PUBLISH_USER_ADDRESS, HttpManager.POST);
    }

    public void setAddress(Address address) {
        mAddress = address;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject object = new JSONObject();

        JSONObject address = new JSONObject();
        address.put("consignee", mAddress.getConsignee());
        // Some keys differ from the getter names, e.g. getTelephone is sent as "tel".
        address.put("tel", mAddress.getTelephone());
        address.put("zipcode", mAddress.getZipcode());
        address.put("address", mAddress.getAddress());
        // Only the region ids are sent, taken from getRegionInfo, as "province", "city",
        // "district" and "country".
        address.put("province", mAddress.getRegionInfo().getProvinceId());
        address.put("city", mAddress.getRegionInfo().getCityId());
        address.put("district", mAddress.getRegionInfo().getDistrictId());
        address.put("country", mAddress.getRegionInfo().getCountryId());

        object.put("address", address);

        return object;
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        JSONObject object = new JSONObject(response.getBody());
        // optString returns "" when "address_id" is absent, so the listener gets an empty string
        // rather than null.
        String addressId = object.optString("address_id");

        mListener.onSuccess(response, addressId);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        public void onSuccess(Response response, String addressId);
    }

}
