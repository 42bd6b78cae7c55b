/*
 * Base for the app's HTTP requests. A subclass fixes the API type and HTTP method in its
 * constructor, supplies its parameters through onBuildRequest, and turns a successful Response
 * into a call on its own listener type. send hands the request to the application's HttpManager.
 */
package com.talbevia.app.request;

import android.content.Context;

import com.talbevia.app.api.Response;
import com.talbevia.app.base.BaseApplication;

import java.io.File;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseRequest<T extends BaseRequest.OnFinishedListener> {

    private String mApiType;
    private int mHttpMethod;
    /**
     * Has to be set through setListener before the request finishes, because onRequestFailed calls
     * it with no null check.
     */
    protected T mListener;

    public BaseRequest(String apiType, int httpMethod) {
        mApiType = apiType;
        mHttpMethod = httpMethod;
    }

    public String getApiType() {
        return mApiType;
    }

    public int getHttpMethod() {
        return mHttpMethod;
    }

    public void setListener(T listener) {
        mListener = listener;
    }

    public void send(Context context) {
        BaseApplication.getHttpManager().send(context, this);
    }

    /**
     * Returns an empty object by default, so a subclass that does not override this sends no
     * parameters.
     */
    public JSONObject onBuildRequest() throws JSONException {
        return new JSONObject();
    }

    /**
     * Does nothing by default, so a subclass that does not override it never reports success to
     * its listener.
     */
    public void onRequestSuccess(Response response) throws JSONException {
    }

    public void onRequestFailed(Response response) {
        mListener.onFailure(response);
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public Map<String, File> onUploadFiles() {
        return null;
    }

    public interface OnFinishedListener {

        public void onFailure(Response response);

    }

}
