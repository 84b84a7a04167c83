package com.net.http.async;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Adapter of the app's HTTP client: each request goes to android-async-http as a form POST, and
 * its reply comes back to the handler on the thread that made the request (the main thread).
 */
public class AsyncHttpClient {

    private final com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();

    public void setTimeout(int timeout) {
        client.setTimeout(timeout);
    }

    public void request(String url, RequestParams params, final ResponseHandler handler) {
        client.post(url, params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                handler.onSuccess(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                handler.onFailure(statusCode, throwable, responseString);
            }
        });
    }
}
