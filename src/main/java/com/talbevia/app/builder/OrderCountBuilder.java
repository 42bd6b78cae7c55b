/*
 * Reads seven per-status order totals as ints; optInt also accepts numeric text, so "4" gives 4,
 * and a missing or non-numeric value gives 0.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.OrderCount;

import org.json.JSONObject;

public class OrderCountBuilder extends BaseBuilder<OrderCount> {

	@Override
	protected OrderCount onBuild(JSONObject jsonObject) {
		OrderCount orderCount = new OrderCount();
		// The all total is read from its own key, not summed from the others.
		orderCount.setAll(jsonObject.optInt("all"));
		orderCount.setUnconfirmed(jsonObject.optInt("unconfirmed"));
		orderCount.setNoPay(jsonObject.optInt("no_pay"));
		orderCount.setNoShipped(jsonObject.optInt("no_shipped"));
		orderCount.setNoReceived(jsonObject.optInt("no_received"));
		orderCount.setFinished(jsonObject.optInt("finished"));
		orderCount.setClosed(jsonObject.optInt("closed"));
		return orderCount;
	}

}
