package com.talbevia.app.builder;

import com.talbevia.app.api.PayAlipay;

import org.json.JSONObject;

/**
 * The signed order string handed to the Alipay SDK.
 */
public class PayAlipayBuilder extends BaseBuilder<PayAlipay> {

	@Override
	protected PayAlipay onBuild(JSONObject jsonObject) {
		PayAlipay payAlipay = new PayAlipay();
		payAlipay.setOrderInfo(jsonObject.optString("order_info"));
		return payAlipay;
	}

}
