/*
 * Wraps one private preferences file behind a lazily created singleton. Every accessor gets the
 * file through preferences(context), so callers do not need to call register first. Recent
 * searches are stored as one JSON array string, so each read parses it and each add rewrites the
 * whole string.
 */
package com.telvato.dlinfo;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * What the app keeps between runs: the recent searches (a JSON array of licence details), whether
 * the user has rated the app, and the mobile number of the OTP session.
 */
public class RecentSearchStore {

    private static final String PREFERENCES = "recent_searches";
    private static final String KEY_RECENT_SEARCHES = "recentSearches";
    private static final String KEY_RATED = "rated";
    private static final String KEY_SESSION = "session";

    private static RecentSearchStore instance;
    /**
     * Always taken from the application context, so the stored preferences do not hold on to an
     * activity.
     */
    private SharedPreferences preferences;

    public static RecentSearchStore getInstance() {
        if (instance == null) {
            instance = new RecentSearchStore();
        }
        return instance;
    }

    public void register(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Registers on first use with whatever context the caller has at hand.
     */
    private SharedPreferences preferences(Context context) {
        if (preferences == null) {
            register(context);
        }
        return preferences;
    }

    public JSONArray getRecentSearches(Context context) {
        try {
            // A stored value that is not a JSON array reads as empty. The next add then overwrites
            // it.
            return new JSONArray(preferences(context).getString(KEY_RECENT_SEARCHES, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public void addRecentSearch(JSONObject details, Context context) {
        JSONArray recentSearches = getRecentSearches(context);
        // Appends at the end with no check for duplicates and no size limit. For example,
        // searching the same licence twice stores it twice.
        recentSearches.put(details);
        preferences(context).edit().putString(KEY_RECENT_SEARCHES, recentSearches.toString()).apply();
    }

    public boolean hasRated(Context context) {
        return preferences(context).getBoolean(KEY_RATED, false);
    }

    public void setRated(Context context) {
        preferences(context).edit().putBoolean(KEY_RATED, true).apply();
    }

    /** The mobile number that the OTP was asked for. */
    public String getSession(Context context) {
        // null until setSession has stored a number.
        return preferences(context).getString(KEY_SESSION, null);
    }

    public void setSession(Context context, String mobile) {
        preferences(context).edit().putString(KEY_SESSION, mobile).apply();
    }
}
