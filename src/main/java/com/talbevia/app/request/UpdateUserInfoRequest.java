/*
 * Sends a POST that updates the user's profile. setUser must run first; onBuildRequest then copies
 * the avatar, nickname, sex and birthday into a flat JSON body. The reply body is not parsed, and
 * the listener gets the raw response.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Response;
import com.talbevia.app.api.User;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserInfoRequest extends BaseRequest<UpdateUserInfoRequest.OnFinishedListener> {
    private User mUser;

    public UpdateUserInfoRequest() {
        super(ApiType.UPDATE_USER_INFO, HttpManager.POST);
    }

    public void setUser(User user) {
        mUser = user;
    }

    @Override
    public JSONObject onBuildRequest() throws JSONException {
        JSONObject root = new JSONObject();
        // Throws NullPointerException if no user was set; profile values that are null are left
        // out of the body.
        root.put("avatar", mUser.getAvatar());
        root.put("nick_name", mUser.getNickName());
        root.put("sex", mUser.getSex());
        root.put("birthday", mUser.getBirthday());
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
