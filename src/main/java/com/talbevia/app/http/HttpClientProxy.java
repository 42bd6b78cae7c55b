/*
 * Wraps a single Apache DefaultHttpClient so callers can send GET, PUT, DELETE and three kinds of
 * POST: form, JSON and multipart files. Each send method returns the unread response wrapped in an
 * HttpResponseProxy. The constructor builds one parameter set that both the connection pool and
 * the client read: 10-second timeouts, at most 10 pooled connections, HTTP/1.1, and plain sockets
 * on port 80 with SSL on port 443. Headers passed to setDefaultHeaders are stored in the client's
 * params, so they go out with every later request until removeDefaultHeaders drops them. Failures
 * inside any send method come back as an HttpException that wraps the cause.
 */
package com.talbevia.app.http;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

public class HttpClientProxy {

    private static final String TAG = "HttpClientProxy";

    /**
     * Socket buffer size in bytes.
     */
    private static final int DEFAULT_SOCKET_BUFFER_SIZE = 8192;

    /**
     * 10 * 1000 ms = 10 s. This value bounds both the wait for a free pooled connection and the
     * TCP connect itself.
     */
    private static final int DEFAULT_CONNECTION_TIMEOUT = 10 * 1000;

    private static final int DEFAULT_SOCKET_TIMEOUT = 10 * 1000;

    /**
     * The same value serves as the per-route limit and the total limit, so one host can take all
     * 10 connections.
     */
    private static final int DEFAULT_MAX_CONNECTIONS = 10;

    /**
     * Handed to HttpRetryHandler together with the 1500 ms sleep below.
     */
    private static final int DEFAULT_MAX_RETRIES = 5;

    private static final int DEFAULT_RETRY_SLEEP_TIME_MILLIS = 1500;

    /**
     * Created once in the constructor and shared by every send method. Its thread-safe pooled
     * connection manager lets several threads send at the same time.
     */
    private DefaultHttpClient mHttpClient;

    public HttpClientProxy() {

        HttpParams httpParams = new BasicHttpParams();

        // Timeout in millis for obtaining a connection from the connection manager.
        ConnManagerParams.setTimeout(httpParams, DEFAULT_CONNECTION_TIMEOUT);

        // Set the default socket timeout (SO_TIMEOUT) in millis which is the
        // timeout for waiting for data.
        HttpConnectionParams.setSoTimeout(httpParams, DEFAULT_SOCKET_TIMEOUT);
        // This reuses the 10 s constant, here for establishing the TCP connection rather than for
        // waiting on the pool.
        HttpConnectionParams.setConnectionTimeout(httpParams, DEFAULT_CONNECTION_TIMEOUT);

        // Set the number of connections per route.
        ConnManagerParams.setMaxConnectionsPerRoute(httpParams, new ConnPerRouteBean(
                DEFAULT_MAX_CONNECTIONS));
        // Because this matches the per-route cap, the per-route limit never holds back a single
        // host before the total limit does.
        ConnManagerParams.setMaxTotalConnections(httpParams, DEFAULT_MAX_CONNECTIONS);

        // Set the buffer size to speed up connections.
        HttpConnectionParams.setSocketBufferSize(httpParams, DEFAULT_SOCKET_BUFFER_SIZE);

        // Disables Nagle's algorithm, so small requests are written at once instead of being held
        // back to coalesce.
        HttpConnectionParams.setTcpNoDelay(httpParams, true);
        HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(httpParams, HTTP.UTF_8); // 设置编码 UTF-8

        // Sets up the http part of the service.
        final SchemeRegistry supportedSchemes = new SchemeRegistry();
        final SocketFactory sf = PlainSocketFactory.getSocketFactory();
        final Scheme httpScheme = new Scheme("http", sf, 80);
        supportedSchemes.register(httpScheme);

        // Sets up the https part of the service.
        final SocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
        // HTTPS requests use the library's default SSL socket factory on port 443.
        final Scheme httpsScheme = new Scheme("https",sslSocketFactory,443);
        supportedSchemes.register(httpsScheme);

        // Initialize the ThreadSafeConnManagers.
        final ClientConnectionManager ccm = new ThreadSafeClientConnManager(httpParams,
                supportedSchemes);
        // The client is given the same params object as the pool, so the timeouts and limits above
        // apply to every request.
        mHttpClient = new DefaultHttpClient(ccm, httpParams);
        mHttpClient.setHttpRequestRetryHandler(new HttpRetryHandler(DEFAULT_MAX_RETRIES,
                DEFAULT_RETRY_SLEEP_TIME_MILLIS));
    }

    /**
     * Shuts down the pool and its open connections. DownloadManager and HttpManager call this from
     * their onExit.
     */
    public void shutdown() {
        mHttpClient.getConnectionManager().shutdown();
    }

    /**
     * Builds one BasicHeader per map entry and stores the list under "http.default-headers".
     * DefaultHttpClient adds that parameter's headers to each outgoing request. A second call
     * replaces the whole list rather than merging into it, and a null map throws
     * NullPointerException.
     */
    public void setDefaultHeaders(Map<String, String> map) {
        List<BasicHeader> defaultHeaders = new ArrayList<BasicHeader>();
        for (String key : map.keySet()) {
            defaultHeaders.add(new BasicHeader(key, map.get(key)));
        }
        mHttpClient.getParams().setParameter("http.default-headers", defaultHeaders);
    }

    /**
     * After this, later requests carry no default headers.
     */
    public void removeDefaultHeaders(){
        mHttpClient.getParams().removeParameter("http.default-headers");
    }
    
    /**
     * Returns before the body is read; the caller reads it through HttpResponseProxy. Any
     * exception, including a malformed URL, is logged and then rethrown as HttpException.
     */
    public HttpResponseProxy sendGetRequest(String url) throws HttpException {
        try {
            HttpGet httpGet = new HttpGet(url);
            HttpResponse response = mHttpClient.execute(httpGet);
            return new HttpResponseProxy(response);
        } catch (Exception e) {
        	Log.e(TAG, e.toString());
            throw new HttpException(e);
        }
    }

    public HttpResponseProxy sendPutRequest(String url, List<NameValuePair> params)
            throws HttpException {
        try {
            HttpPut httpPut = new HttpPut(url);
            // UrlEncodedFormEntity encodes params as an application/x-www-form-urlencoded body in
            // UTF-8.
            HttpEntity bodyEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            httpPut.setEntity(bodyEntity);
            HttpResponse response = mHttpClient.execute(httpPut);
            return new HttpResponseProxy(response);
        } catch (Exception e) {
            throw new HttpException(e);
        }
    }

    public HttpResponseProxy sendPostRequest(String url, List<NameValuePair> params)
            throws HttpException {
        try {
            HttpPost httpPost = new HttpPost(url);
            HttpEntity bodyEntity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
            httpPost.setEntity(bodyEntity);
            HttpResponse response = mHttpClient.execute(httpPost);
            return new HttpResponseProxy(response);
        } catch (Exception e) {
            throw new HttpException(e);
        }
    }

    /**
     * Sends json.toString() as the UTF-8 body. Setting the Content-Type header first means the
     * request goes out as application/json instead of taking the entity's own type. A null json
     * fails inside the try and comes back as HttpException.
     */
    public HttpResponseProxy sendPostRequest(String url, JSONObject json) throws HttpException {
        try {
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeader("Content-Type", "application/json");
            HttpEntity bodyEntity = new StringEntity(json.toString(), HTTP.UTF_8);
            httpPost.setEntity(bodyEntity);
            HttpResponse response = mHttpClient.execute(httpPost);
            return new HttpResponseProxy(response);
        } catch (Exception e) {
            throw new HttpException(e);
        }
    }

    /**
     * Adds one file part per map entry, named by the entry's key; an empty map sends a multipart
     * body with no parts. FileBody reads the file while the request is written, so an unreadable
     * file surfaces from execute as HttpException.
     */
    public HttpResponseProxy sendPostRequest(String url, Map<String, File> files)
            throws HttpException {
        try {
            HttpPost httpPost = new HttpPost(url);
            MultipartEntity bodyEntity = new MultipartEntity();
            for (Entry<String, File> entry : files.entrySet()) {
                bodyEntity.addPart(entry.getKey(), new FileBody(entry.getValue()));
            }
            httpPost.setEntity(bodyEntity);
            HttpResponse response = mHttpClient.execute(httpPost);
            return new HttpResponseProxy(response);
        } catch (Exception e) {
            throw new HttpException(e);
        }
    }

    public HttpResponseProxy sendDeleteRequest(String url) throws HttpException {
        try {
            HttpDelete httpDelete = new HttpDelete(url);
            HttpResponse response = mHttpClient.execute(httpDelete);
            return new HttpResponseProxy(response);
        } catch (Exception e) {
            throw new HttpException(e);
        }
    }
}
