package com.net.http.async;

/** Adapter of the app's HTTP client: the form fields of a request, as android-async-http keeps them. */
public class RequestParams extends com.loopj.android.http.RequestParams {
}
