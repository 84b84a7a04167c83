package com.net.http.async;

/** Adapter of the app's HTTP client: the reply of a request, called on the main thread. */
public abstract class ResponseHandler {

    public abstract void onSuccess(String response);

    public abstract void onFailure(int statusCode, Throwable throwable, String message);
}
