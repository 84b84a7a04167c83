/*
 * Holds the fixed strings the app builds its requests from. DETAILS_API_URL is built by joining
 * BASE_URL and a path, so changing the host in BASE_URL moves the details endpoint as well.
 */
package com.telvato.dlinfo;

/**
 * Where the app finds its server, and the values that go with the details API's requests.
 */
public class AppConstants {

    /** The app's server, ending in "/"; the stand-in in stubs/server listens here. */
    public static final String BASE_URL = "http://127.0.0.1:8089/";
    /** The path of the app's config on BASE_URL. */
    public static final String BASE_API_URL = "api/config";
    /** The details API that FetchDetailsTask posts to, on the same server. */
    public static final String DETAILS_API_URL = BASE_URL + "api/get-my-details";

    public static final String API_KEY = "YOUR_API_KEY";
    /**
     * A pattern with a 24-hour HH field and seconds.
     */
    public static final String TIMESTAMP_FORMAT = "yyyy-MM-dd HH:mm:ss";
}
