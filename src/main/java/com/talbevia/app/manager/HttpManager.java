/*
 * Runs API requests described by BaseRequest objects on AsyncTasks and hands the resulting
 * Response back to the request on the main thread. send creates an HttpRequestTask that registers
 * itself under its Context. The task builds the URL and sends a GET, a JSON POST or a multipart
 * upload through one shared HttpClientProxy. It then parses the reply as JSON and builds a
 * Response through ResponseBuilder. Network and parse failures become error Responses with
 * localized messages rather than exceptions. mRequestMap tracks live tasks per Context so that
 * cancel can stop all of them.
 */
package com.talbevia.app.manager;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.talbevia.app.AsyncTaskCompat;
import com.talbevia.app.R;
import com.talbevia.app.api.Response;
import com.talbevia.app.api.Session;
import com.talbevia.app.base.BaseApplication;
import com.talbevia.app.builder.BuilderUnit;
import com.talbevia.app.builder.ResponseBuilder;
import com.talbevia.app.http.HttpClientProxy;
import com.talbevia.app.http.HttpException;
import com.talbevia.app.request.BaseRequest;

import java.io.File;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpManager implements BaseManager {

    private static final String TAG = "HttpManager";

    /**
     * GET, POST and UPLOAD are the values BaseRequest.getHttpMethod is expected to return. Any
     * other value makes sendRequest return null.
     */
    public static final int GET = 0;

    public static final int POST = 1;

    public static final int UPLOAD = 2;

    private HttpClientProxy mHttpClientProxy;

    /**
     * Live tasks keyed by the Context that started them. A task is added in its constructor and
     * removed when it finishes or its Context is cancelled. Lists that become empty are dropped
     * from the map.
     */
    private Map<Context, List<HttpRequestTask>> mRequestMap;

    @Override
    public void onInit() {
        mHttpClientProxy = new HttpClientProxy();
        mRequestMap = new HashMap<Context, List<HttpRequestTask>>();
    }

    @Override
    public void onExit() {
        mHttpClientProxy.shutdown();
    }

    private class HttpRequestTask extends AsyncTask<Void, Void, Response> {

        private Context mContext;

        private BaseRequest mBaseRequest;

        public HttpRequestTask(Context context, BaseRequest baseRequest) {
            this.mContext = context;
            this.mBaseRequest = baseRequest;
            // Registration happens in the constructor, so the task is tracked before execution
            // starts.
            addRequestMap(context, this);
        }

        @Override
        protected Response doInBackground(Void... params) {
            Response response;
            try {
                // An HttpException maps to R.string.network_error. Bad JSON, in the reply or from
                // onBuildRequest, maps to json_parse_error. Either way the method returns a
                // Response instead of throwing.
                String json = sendRequest(mBaseRequest);
                JSONObject jsonObject = new JSONObject(json);
                response = BuilderUnit.build(ResponseBuilder.class, jsonObject);
            } catch (HttpException e) {
                response = Response.obtainError(mContext
                        .getString(R.string.network_error));
            } catch (JSONException e) {
                response = Response.obtainError(mContext.getString(R.string.json_parse_error));
            }
            return response;
        }

        @Override
        protected void onPostExecute(Response response) {
            try {
                if (response.isSuccess()) {
                    mBaseRequest.onRequestSuccess(response);
                } else {
                    mBaseRequest.onRequestFailed(response);
                }
            } catch (JSONException e) {
                response = Response.obtainError(mContext
                        .getString(R.string.json_parse_error));
                mBaseRequest.onRequestFailed(response);
            } finally {
                removeRequestMap(mContext, this);
            }
        }
    }

    /**
     * Reads the saved session through ConfigManager and installs its uid and token as default
     * headers on the shared client, replacing any earlier set. Call it again whenever the session
     * changes. With no saved session, both header values are empty strings.
     */
    public void initDefaultHeaders() {
        Session session = BaseApplication.getConfigManager().getSession();
        Map<String,String> map = new HashMap<String,String>();
        String uid = session.getUid();
        String token = session.getToken();
        Log.i(TAG, uid);
        map.put("HTTP_X_USER_ACCESS_UID", uid);
        map.put("HTTP_X_USER_ACCESS_TOKEN", token);
        mHttpClientProxy.setDefaultHeaders(map);
    }

    public void removeDefaultHeaders(){
        mHttpClientProxy.removeDefaultHeaders();
    }

    /**
     * Appends params as URL-encoded key=value pairs in the object's key order. The first pair is
     * joined with '?', or with '&' when baseUrl already has a '?'. Later pairs are joined with
     * '&'. Example: "h/api" with {b:"1", c:"x y"} gives "h/api?b=1&c=x+y", and "h/api?a=1" with
     * {b:"1"} gives "h/api?a=1&b=1". Null params returns baseUrl unchanged.
     */
    private static String buildGetRequestUrl(String baseUrl, JSONObject params) {
        StringBuilder urlBuilder = new StringBuilder(baseUrl);
        if (params == null) {
            return urlBuilder.toString();
        }
        Iterator<String> it = params.keys();
        String prefix = baseUrl.contains("?") ? "&" : "?";
        while (it.hasNext()) {
            String key = it.next();
            // Numbers and booleans are converted to their text form.
            String value = params.optString(key);
            // A builder length still equal to baseUrl's length marks the first pair.
            urlBuilder.append((urlBuilder.length() == baseUrl.length()) ? prefix : "&");
            urlBuilder.append(URLEncoder.encode(key));
            urlBuilder.append("=");
            urlBuilder.append(URLEncoder.encode(value));
        }
        return urlBuilder.toString();
    }

    private String sendRequest(BaseRequest baseRequest) throws HttpException, JSONException {
        // getApiType is appended directly to the host, with no separator added. The host is the
        // system property api.host when set (read per request), else the shop's fixed host.
        String url = System.getProperty("api.host", "https://apis.example") + baseRequest.getApiType();
        // Both hooks are called for every method. GET uses only params, as the query string. POST
        // uses only params, as the body. UPLOAD uses only files.
        JSONObject params = baseRequest.onBuildRequest();
        Map<String, File> files = baseRequest.onUploadFiles();

        switch (baseRequest.getHttpMethod()) {
        case GET:
            String requestUrl = buildGetRequestUrl(url, params);
            Log.i(TAG, requestUrl);
            return mHttpClientProxy.sendGetRequest(requestUrl).asString();
        case POST:
            Log.i(TAG, url);
            return mHttpClientProxy.sendPostRequest(url, params).asString();
        case UPLOAD:
            return mHttpClientProxy.sendPostRequest(url, files).asString();
        }

        // Reached only when the method is not GET, POST or UPLOAD.
        return null;
    }

    private void addRequestMap(Context context, HttpRequestTask task) {
        List<HttpRequestTask> taskList = mRequestMap.get(context);
        if (taskList == null) {
            taskList = new LinkedList<HttpRequestTask>();
            mRequestMap.put(context, taskList);
        }
        taskList.add(task);
    }

    private void removeRequestMap(Context context, HttpRequestTask task) {
        List<HttpRequestTask> taskList = mRequestMap.get(context);
        if (taskList == null) {
            return;
        }
        taskList.remove(task);
        // Removing the emptied list keeps the map from holding Contexts that have no running
        // tasks.
        if (taskList.size() == 0) {
            mRequestMap.remove(context);
        }
    }

    /**
     * cancel(true) may interrupt a running doInBackground. A cancelled task never reaches
     * onPostExecute, so its request gets no success or failure callback. The whole entry is
     * removed here because those tasks won't unregister themselves.
     */
    public void cancel(Context context) {
        List<HttpRequestTask> taskList = mRequestMap.get(context);
        if (taskList == null) {
            return;
        }

        for (HttpRequestTask task : taskList) {
            task.cancel(true);
        }
        mRequestMap.remove(context);
    }

    public void send(Context context, BaseRequest baseRequest) {
        // The task joins mRequestMap when it is constructed, before
        // AsyncTaskCompat.executeParallel starts it.
        AsyncTaskCompat.executeParallel(new HttpRequestTask(context, baseRequest));
    }
}
