/*
 * Fills a new User from the info reply, reading every User field once with the opt call that
 * matches its type, and hands the nested order_count object to OrderCountBuilder through
 * BuilderUnit.
 */
package com.talbevia.app.builder;

import com.talbevia.app.api.User;

import org.json.JSONObject;

/**
 * The user object of the info replies; profile keys match what UpdateUserInfoRequest sends.
 */
public class UserBuilder extends BaseBuilder<User> {

	@Override
	protected User onBuild(JSONObject jsonObject) {
		User user = new User();
		user.setAvatar(jsonObject.optString("avatar"));
		user.setNickName(jsonObject.optString("nick_name"));
		user.setSex(jsonObject.optString("sex"));
		user.setBirthday(jsonObject.optString("birthday"));
		user.setUserRank(jsonObject.optString("user_rank"));
		user.setServiceName(jsonObject.optString("service_name"));
		user.setServiceUrl(jsonObject.optString("service_url"));
		user.setFavoritesCount(jsonObject.optInt("favorites_count"));
		user.setArticleCount(jsonObject.optInt("article_count"));
		user.setCommentCount(jsonObject.optInt("comment_count"));
		user.setCartCount(jsonObject.optInt("cart_count"));
		user.setAddressCount(jsonObject.optInt("address_count"));
		user.setAppraisalCount(jsonObject.optInt("appraisal_count"));
		// optDouble yields NaN, not 0, when user_money or frozen_money is absent.
		user.setUserMoney(jsonObject.optDouble("user_money"));
		user.setFrozenMoney(jsonObject.optDouble("frozen_money"));
		user.setRankPoints(jsonObject.optInt("rank_points"));
		user.setPayPoints(jsonObject.optInt("pay_points"));
		// BuilderUnit.build returns null for a missing order_count, so the User then holds no
		// OrderCount.
		user.setOrderCount(BuilderUnit.build(OrderCountBuilder.class, jsonObject.optJSONObject("order_count")));
		return user;
	}

}
