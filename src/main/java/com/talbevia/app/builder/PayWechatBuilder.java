/*
 * Copies six string fields of a WeChat pay reply into a new PayWechat, one key per setter, with no
 * checks; a missing key leaves that field an empty string rather than null.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.PayWechat;

import org.json.JSONObject;

/**
 * Payment params under the names the WeChat SDK gives them.
 */
public class PayWechatBuilder extends BaseBuilder<PayWechat> {

	@Override
	protected PayWechat onBuild(JSONObject jsonObject) {
		PayWechat payWechat = new PayWechat();
		payWechat.setPartnerId(jsonObject.optString("partnerid"));
		payWechat.setPrepayId(jsonObject.optString("prepayid"));
		payWechat.setNonceStr(jsonObject.optString("noncestr"));
		payWechat.setTimeStamp(jsonObject.optString("timestamp"));
		payWechat.setPackageValue(jsonObject.optString("package"));
		payWechat.setSign(jsonObject.optString("sign"));
		return payWechat;
	}

}
