package com.talbevia.app.api;

public class Response {

    private String mBody;
    private String mMessage;
    private boolean mSuccess;

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public boolean isSuccess() {
        return mSuccess;
    }

    public void setSuccess(boolean success) {
        mSuccess = success;
    }

    /**
     * A failed response that carries only a message, for errors found on this side of the
     * connection.
     */
    public static Response obtainError(String message) {
        Response response = new Response();
        response.setSuccess(false);
        response.setMessage(message);
        return response;
    }
}
