package com.talbevia.app.http;

/**
 * The one checked failure of the HTTP layer: any I/O or protocol error is rethrown as this.
 */
public class HttpException extends Exception {

    public HttpException() {
        super();
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
