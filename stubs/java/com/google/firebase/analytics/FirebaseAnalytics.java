package com.google.firebase.analytics;

import android.content.Context;

/** Stand-in for Firebase Analytics: it records nothing. */
public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    /**
     * Ignores the context, unlike Firebase's own class.
     */
    public static FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }
}
