/*
 * Maps one address JSON object to an Address, taking each field by key; a missing key yields a
 * default such as false rather than an exception.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.Address;

import org.json.JSONObject;

public class AddressBuilder extends BaseBuilder<Address> {

	@Override
	protected Address onBuild(JSONObject jsonObject) {
		Address address = new Address();
		address.setId(jsonObject.optString("address_id"));
		address.setConsignee(jsonObject.optString("consignee"));
		address.setAddress(jsonObject.optString("address"));
		address.setTelephone(jsonObject.optString("tel"));
		address.setZipcode(jsonObject.optString("zipcode"));
		address.setDefault(jsonObject.optBoolean("is_default"));
		// Region info is built from this same object, not from a nested key.
		address.setRegionInfo(BuilderUnit.build(RegionInfoBuilder.class, jsonObject));
		return address;
	}

}
