package com.talbevia.app.http;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.HttpContext;

/**
 * Retries a request up to maxRetries times, sleeping between tries, when the connection dropped
 * (no response, a reset socket). A timeout, an unknown host, a refused connection or a failed TLS
 * handshake would fail the same way again, so those are not retried.
 */
public class HttpRetryHandler implements HttpRequestRetryHandler {

    private final int mMaxRetries;

    private final int mRetrySleepMillis;

    public HttpRetryHandler(int maxRetries, int retrySleepMillis) {
        mMaxRetries = maxRetries;
        mRetrySleepMillis = retrySleepMillis;
    }

    @Override
    public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
        if (executionCount > mMaxRetries || !isRecoverable(exception)) {
            return false;
        }
        try {
            Thread.sleep(mRetrySleepMillis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        return true;
    }

    private static boolean isRecoverable(IOException exception) {
        if (exception instanceof InterruptedIOException || exception instanceof UnknownHostException
                || exception instanceof ConnectException || exception instanceof SSLException) {
            return false;
        }
        return exception instanceof NoHttpResponseException || exception instanceof SocketException;
    }
}
