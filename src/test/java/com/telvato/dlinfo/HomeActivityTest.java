/*
 * Checks HomeActivity against the server in different modes. The tests cover the values the config
 * loads, banners and their links, routing of the search button, behaviour with no server or a
 * non-JSON reply, leaving through OurAppsActivity, and push tokens and messages. Each test starts
 * its own server, or a JDK HttpServer, on port 8089, and relies on AppTestBase to reset state and
 * stop the server.
 */
package com.telvato.dlinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.google.firebase.messaging.RemoteMessage;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class HomeActivityTest extends AppTestBase {

    /**
     * Must match the URLs that OurAppsActivity and Home's "view all" open.
     */
    static final String STORE_PAGE = "https://play.google.com/store/apps/developer?id=Example+Developer";

    @Test
    public void startLoadsConfigAndShowsBanners() throws Exception {
        startServer("--mode", "db");
        final HomeActivity home = launchHome();

        AppSettings settings = AppSettings.getInstance();
        // These values are what the server sends in "db" mode. The rating delay arrives as a
        // string and is read back as 3000 ms.
        assertEquals(BASE + "api/search", settings.getSearchUrl());
        assertEquals("true", settings.getDbMode());
        assertEquals("false", settings.getOtpMode());
        assertEquals(3000, settings.getRatingDelay());
        // All nine banner images load in the background, so the test waits until each has a
        // drawable.
        final int[] banners = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};
        waitFor(() -> {
            for (int id : banners) {
                if (((ImageView) home.findViewById(id)).getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        assertEquals(View.VISIBLE, home.findViewById(R.id.nine).getVisibility());

        home.findViewById(R.id.one).performClick();
        assertEquals(BASE + "web/app1", nextStarted().getDataString());
        home.findViewById(R.id.viewall).performClick();
        assertEquals(STORE_PAGE, nextStarted().getDataString());
    }

    @Test
    public void searchButtonRoutesByConfig() throws Exception {
        // With --interstitial, the search button goes through AdActivity before MainActivity.
        startServer("--mode", "db", "--interstitial");
        HomeActivity home = launchHome();
        home.findViewById(R.id.searchvehiclebutton).performClick();
        AdActivity ad = follow(AdActivity.class);
        // AdActivity shows its own wait dialog while the ad runs.
        assertEquals("Please wait...", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        follow(MainActivity.class);
        // AdActivity finishes itself after starting MainActivity.
        assertTrue(ad.isFinishing());

        // Changing the settings in memory is enough to change routing. This pair sends the search
        // button to the RTO codes page instead of MainActivity.
        AppSettings.getInstance().setNewEnableWebview("false");
        AppSettings.getInstance().setCaptchaPopup("true");
        home.findViewById(R.id.searchvehiclebutton).performClick();
        Intent rtoCodes = nextStarted();
        assertEquals(WebViewCustom.class.getName(), rtoCodes.getComponent().getClassName());
        assertEquals(BASE + "web/rto-codes", rtoCodes.getStringExtra("url"));
        WebViewCustom web = Robolectric.buildActivity(WebViewCustom.class, rtoCodes).setup().get();
        assertEquals(BASE + "web/rto-codes", shadowOf((android.webkit.WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void withoutConfigSearchAndBackOnlyToast() throws Exception {
        // With no server running, the config request fails, so search and back both stop with the
        // same toast.
        HomeActivity home = launchHome();
        home.findViewById(R.id.searchvehiclebutton).performClick();
        assertEquals("No internet connection! Please close the app", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        home.onBackPressed();
        assertEquals("No internet connection! Please close the app", ShadowToast.getTextOfLatestToast());
        // Neither action opens a screen.
        assertNull(nextStarted());
    }

    @Test
    public void configThatIsNotJsonToasts() throws Exception {
        // Takes port 8089 and answers every path with HTML and a 200 status, so the reply parses
        // as JSON and fails.
        HttpServer notJson = HttpServer.create(new InetSocketAddress("127.0.0.1", 8089), 0);
        notJson.createContext("/", exchange -> {
            byte[] body = "<html>down for maintenance</html>".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        notJson.start();
        try {
            launchHome();
            assertEquals("Error Occured [Server's JSON response might be invalid]!", ShadowToast.getTextOfLatestToast());
            assertFalse(AppSettings.getInstance().isConfigFetched());
        } finally {
            // Stopped in finally so the port is free even if an assertion fails.
            notJson.stop(0);
        }
    }

    @Test
    public void backOpensOurAppsToLeave() throws Exception {
        startServer("--mode", "db");
        launchHome().onBackPressed();
        OurAppsActivity ourApps = follow(OurAppsActivity.class);
        ourApps.findViewById(R.id.moreapps).performClick();
        assertEquals(STORE_PAGE, nextStarted().getDataString());
        ourApps.findViewById(R.id.exit).performClick();
        assertTrue(ourApps.isFinishing());
    }

    @Test
    public void pushTokenAndMessageReachHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Posted before launch so the test can see that starting Home clears it.
        notifications.notify(1, new Notification.Builder(context).setSmallIcon(android.R.drawable.ic_dialog_info).build());
        launchHome();
        assertEquals(0, shadowOf(notifications).size());

        PushMessagingService service = Robolectric.setupService(PushMessagingService.class);
        service.onNewToken("token-1");
        // Lets the local broadcast reach Home's receiver on the main looper.
        idleFor(0);
        assertEquals("token-1", context.getSharedPreferences("ah_firebase", Context.MODE_PRIVATE).getString("regId", null));
        // The log lines show that Home's receiver subscribed to the topic and read the saved
        // token.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("Subscribed to topic global")));
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("Firebase reg id: token-1")));

        service.onMessageReceived(new RemoteMessage(Collections.singletonMap("message", "New rules from 1 January")));
        idleFor(0);
        // Home shows the message from the push data as a toast, with a fixed prefix.
        assertEquals("Push notification: New rules from 1 January", ShadowToast.getTextOfLatestToast());
    }
}
