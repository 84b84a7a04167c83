/*
 * Tests the licence search from MainActivity against the server started in each of its modes. "db"
 * answers from the server's store. "sms" and "web" hand numbers that are not stored to the SMS
 * composer or the web view. "details" and "fallback" reach the details API. Each test follows the
 * activities the app starts, in order, and a null from nextStarted means nothing more was started.
 * The rating prompt and the recent-search store are checked across repeated searches of one
 * number.
 */
package com.telvato.dlinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class SearchTest extends AppTestBase {

    /**
     * STORED is found in every mode, NOT_STORED only by the route of the mode, and UNKNOWN by
     * none.
     */
    static final String STORED = "DL0420110012345";
    static final String NOT_STORED = "KA0520180054321";
    static final String UNKNOWN = "XX0000000000000";

    @Test
    public void foundLicenceShowsDetailsIsKeptOnceAndAsksForRating() throws Exception {
        startServer("--mode", "db");
        MainActivity main = openSearch();
        ((TextView) main.findViewById(R.id.vehiclenumber)).setText(STORED);
        ((TextView) main.findViewById(R.id.vehiclenumber)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idleFor(5000);
        SearchDetails details = follow(SearchDetails.class);
        assertEquals("DL number: " + STORED, text(details, R.id.dlno));
        assertEquals("Non-transport validity: 14-Mar-2011   13-Mar-2031", text(details, R.id.nontransport));
        assertEquals("Class of vehicle: LMV   14-Mar-2011   RTO, DELHI (SOUTH)", text(details, R.id.covtd2));

        // The rating screen comes only after a delay once the details are shown, hence the idle
        // before following it.
        idleFor(3000);
        RatingActivity rating = follow(RatingActivity.class);
        rating.findViewById(R.id.ratenow).performClick();
        assertEquals(MainActivity.playStoreUrl, nextStarted().getDataString());
        assertTrue(RecentSearchStore.getInstance().hasRated(rating));

        // Searching the stored number again after rating must open no rating screen and must add
        // no second entry to the recent searches.
        main = openSearch();
        search(main, STORED);
        follow(SearchDetails.class);
        idleFor(3000);
        assertNull(nextStarted());
        assertEquals(1, RecentSearchStore.getInstance().getRecentSearches(main).length());
    }

    @Test
    public void storedLicenceIsFoundInEveryMode() throws Exception {
        // Marks the app as rated first, so no rating screen opens between the activities the loop
        // follows.
        RecentSearchStore.getInstance().setRated(RuntimeEnvironment.getApplication());
        for (String mode : new String[] {"details", "otp", "sms", "web", "fallback"}) {
            resetApp();
            startServer("--mode", mode);
            search(openSearch(), STORED);
            idleFor(1000);
            // The mode is the assertion message, so a failure names the mode.
            assertEquals(mode, "DL number: " + STORED, text(follow(SearchDetails.class), R.id.dlno));
            stopServer();
        }
    }

    @Test
    public void shortNumbersAreRefused() throws Exception {
        startServer("--mode", "db");
        MainActivity main = openSearch();
        search(main, "DL04");
        assertEquals("Please Enter Valid Number", ShadowToast.getTextOfLatestToast());
        // Cleared so the next assert sees the toast from the keyboard path, not the one left by
        // the button.
        ShadowToast.reset();
        ((TextView) main.findViewById(R.id.vehiclenumber)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please Enter Valid Number", ShadowToast.getTextOfLatestToast());
        // A refused number must not leave a search marked as running.
        assertFalse(main.searchInProgress);
    }

    @Test
    public void notFoundOpensNoRegistrationWhoseButtonsGoOn() throws Exception {
        startServer("--mode", "db");
        MainActivity main = openSearch();
        search(main, UNKNOWN);
        NoRegistration noRegistration = follow(NoRegistration.class);
        noRegistration.findViewById(R.id.contactus).performClick();
        // Contact us opens a mailto link with the number in its subject.
        assertEquals("mailto:feedback@apps.example?subject= DL Number : " + UNKNOWN, nextStarted().getDataString());

        noRegistration.findViewById(R.id.search).performClick();
        follow(AdActivity.class);
        follow(MainActivity.class);
        noRegistration.findViewById(R.id.home).performClick();
        follow(AdActivity.class);
        follow(HomeActivity.class);
    }

    @Test
    public void smsModeOpensTheComposerWhenNotStored() throws Exception {
        startServer("--mode", "sms");
        search(openSearch(), NOT_STORED);
        Intent[] composer = new Intent[1];
        // A one-slot array holds the intent because the lambda cannot assign a local variable; the
        // wait ends at the first started intent.
        waitFor(() -> (composer[0] = nextStarted()) != null);
        assertEquals("vnd.android-dir/mms-sms", composer[0].getType());
        assertEquals("56789", composer[0].getStringExtra("address"));
        assertEquals("DL " + NOT_STORED, composer[0].getStringExtra("sms_body"));
    }

    @Test
    public void webModeOpensTheWebViewWhenNotStored() throws Exception {
        startServer("--mode", "web");
        search(openSearch(), NOT_STORED);
        WebViewCustom web = follow(WebViewCustom.class);
        assertEquals(BASE + "web/search", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void detailsApiFindsLicenceAndStoresItOnTheServer() throws Exception {
        startServer("--mode", "fallback");
        search(openSearch(), NOT_STORED);
        SearchDetails details = follow(SearchDetails.class);
        assertEquals("DL number: " + NOT_STORED, text(details, R.id.dlno));
        // After the details, nothing else may be started; the server is then polled until it
        // reports the number as stored.
        idleFor(1000);
        assertNull(nextStarted());
        waitFor(() -> post("api/search", "getfromdb=yes&v_email_address=" + NOT_STORED).contains("dbsuccess"));
    }

    @Test
    public void detailsTaskOpensNoRegistrationForUnknownLicence() throws Exception {
        startServer("--mode", "details");
        search(openSearch(), UNKNOWN);
        idleFor(1000);
        follow(NoRegistration.class);
        // The pending-registration flag must be cleared once NoRegistration has opened.
        assertFalse(MainActivity.registrationPending);
    }

    @Test
    public void serverDownToastsNetworkError() throws Exception {
        startServer("--mode", "details");
        MainActivity main = openSearch();
        // Stopped after the screen opens, so only the search request fails.
        stopServer();
        search(main, STORED);
        idleFor(1000);
        waitFor(() -> "Network error, Please try again!".equals(ShadowToast.getTextOfLatestToast()));

        ShadowToast.reset();
        // The second search runs with search3 off and search4 on, so the error toast is also
        // checked on the path those settings choose.
        AppSettings.getInstance().setSearch3("false");
        AppSettings.getInstance().setSearch4("true");
        search(main, STORED);
        waitFor(() -> "Network error, Please try again!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Returns the response body, or the exception's text on an IOException, so a polling waitFor
     * keeps going instead of failing while the server is not ready.
     */
    static String post(String path, String form) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(BASE + path).openConnection();
            // Output enabled makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.getBytes("UTF-8"));
            try (InputStream in = connection.getInputStream()) {
                // The "\A" delimiter reads the whole body as one token; an empty body makes next
                // throw NoSuchElementException, which is not caught here.
                return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            }
        } catch (java.io.IOException e) {
            return e.toString();
        }
    }
}
