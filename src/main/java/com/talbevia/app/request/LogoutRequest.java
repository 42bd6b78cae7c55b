/*
 * Logs out with a POST that carries no parameters. On success it replaces the stored session with
 * a new empty Session, clears the logged-in flag and removes the HTTP manager's default headers
 * before notifying the listener.
 */
package com.talbevia.app.request;

import com.talbevia.app.api.Response;
import com.talbevia.app.api.Session;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.constant.ApiType;
import com.talbevia.app.manager.HttpManager;

import org.json.JSONException;

public class LogoutRequest extends BaseRequest<LogoutRequest.OnFinishedListener> {

    public LogoutRequest() {
        super(ApiType.LOGOUT, HttpManager.POST);
    }

    @Override
    public void onRequestSuccess(Response response) throws JSONException {
        // 清除配置文件中的登录信息
        BaseApplication.getConfigManager().setSession(new Session());
        BaseApplication.getConfigManager().setLogined(false);

        // 清除http请求时添加的全局head
        BaseApplication.getHttpManager().removeDefaultHeaders();

        // The listener runs last, after local login state has been cleared. The reply body is
        // never parsed here.
        mListener.onSuccess(response);
    }

    public static interface OnFinishedListener extends BaseRequest.OnFinishedListener {
        public void onSuccess(Response response);
    }

}
