/*
 * Wraps one Apache HttpResponse and exposes its status code, its declared body length and its
 * body. The body comes either as the raw stream or fully read and decoded as UTF-8 text. asString
 * reads to the end, closes its reader and consumes the entity. asStream returns the open stream,
 * and the caller then reads and closes it.
 */
package com.talbevia.app.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.protocol.HTTP;

public class HttpResponseProxy {
    private HttpResponse mHttpResponse;

    public HttpResponseProxy(HttpResponse response) {
        this.mHttpResponse = response;
    }

    public int getStatusCode() {
        return mHttpResponse.getStatusLine().getStatusCode();
    }

    /**
     * Returns 0 when the response has no entity. Otherwise it passes the entity's value through,
     * which is negative when the length is unknown.
     */
    public long getContentLength() {
        long length = 0;
        HttpEntity httpEntity = mHttpResponse.getEntity();
        if (httpEntity != null) {
            length = httpEntity.getContentLength();
        }
        return length;
    }

    /**
     * Both null checks throw inside the try, so the catch wraps them in a second HttpException.
     */
    public InputStream asStream() throws HttpException {
        try {
            HttpEntity httpEntity = mHttpResponse.getEntity();

            if (httpEntity == null) {
                throw new HttpException();
            }

            InputStream inputStream = httpEntity.getContent();
            if (inputStream == null) {
                throw new HttpException();
            }

            return inputStream;
        } catch (Exception e) {
            throw new HttpException(e.getMessage(), e);
        }
    }

    public String asString() throws HttpException {
        try {
            HttpEntity httpEntity = mHttpResponse.getEntity();

            if (httpEntity == null) {
                throw new HttpException();
            }

            InputStream inputStream = httpEntity.getContent();
            if (inputStream == null) {
                throw new HttpException();
            }
            Reader reader = new BufferedReader(new InputStreamReader(inputStream, HTTP.UTF_8));
            // The declared length only sets the builder's starting capacity. An unknown length
            // (-1) falls back to 4 * 1024 = 4096 chars.
            int contentLength = (int) httpEntity.getContentLength();
            if (contentLength < 0) {
                contentLength = 4 * 1024;
            }
            StringBuilder buffer = new StringBuilder(contentLength);
            try {
                char[] tmp = new char[1024];
                int l;
                // Reads up to 1024 chars per call until read returns -1. With multibyte UTF-8 the
                // char count can be lower than the byte length, so the capacity is only a hint.
                while ((l = reader.read(tmp)) > 0) {
                    buffer.append(tmp, 0, l);
                }
            } finally {
                reader.close();
            }
            // Runs after the reader is closed, so the entity's resources, including its pooled
            // connection, are released once the text is in hand.
            httpEntity.consumeContent();
            return buffer.toString();

        } catch (IOException e) {
            throw new HttpException(e.getMessage(), e);
        }
    }

}
