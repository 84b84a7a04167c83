/*
 * The base for Robolectric tests that start the app from its manifest launcher and run it against
 * a local Python server on port 8089. Before each test it clears the static singletons and makes a
 * new outbox file. After each test it stops the server so the port is free. The helpers drive the
 * main looper in two ways: waitFor uses real time while replies arrive on other threads, and
 * idleFor moves the fake clock forward for the app's own delays.
 */
package com.telvato.dlinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs the app as Android would, from its launcher activity, against the server stand-in in
 * stubs/server, which each test starts in the mode it needs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static final String BASE = AppConstants.BASE_URL;

    /**
     * null in tests that never call startServer. In that case the app's requests fail to connect.
     */
    Process server;
    /**
     * A new temporary file for each test, passed to the server as --outbox.
     */
    File outbox;

    @Before
    public void resetApp() throws Exception {
        // The singletons would otherwise carry state from one test into the next, because the test
        // JVM lives longer than one test.
        for (Class<?> singleton : Arrays.asList(AppSettings.class, RecentSearchStore.class)) {
            Field instance = singleton.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // These static references are cleared as well, so a test never sees an activity from an
        // earlier one.
        HomeActivity.instance = null;
        MainActivity.currentInstance = null;
        outbox = File.createTempFile("outbox", ".txt");
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            // waitFor makes sure the process has exited, so the next test can bind port 8089
            // again.
            server.destroy();
            server.waitFor();
            server = null;
        }
    }

    /** Starts the server stand-in with these options and waits until it listens. */
    void startServer(String... options) throws Exception {
        // The paths are relative to the working directory, and python3 must be on PATH.
        List<String> command = new ArrayList<>(Arrays.asList("python3", "stubs/server/server.py", "--outbox", outbox.getPath()));
        command.addAll(Arrays.asList(options));
        // Output from every test is appended to one log file.
        server = new ProcessBuilder(command).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.appendTo(new File("target/server-stand-in.log"))).start();
        // 200 tries 50 ms apart, about 10 s, before giving up.
        for (int i = 0; i < 200; i++) {
            // A connection succeeds only once the server is listening. The socket is closed again
            // at once.
            try (Socket socket = new Socket("127.0.0.1", 8089)) {
                return;
            } catch (java.io.IOException notYet) {
                Thread.sleep(50);
            }
        }
        throw new AssertionError("the server stand-in did not start");
    }

    /** Launches the launcher activity of the manifest and lets it ask for its config. */
    HomeActivity launchHome() throws Exception {
        // The launcher is looked up in the manifest, so the cast fails if it is not HomeActivity.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.telvato.dlinfo");
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        HomeActivity home = (HomeActivity) Robolectric.buildActivity(launcher, launch).setup().get();
        // The progress dialog closes once the config request ends, whether it worked or not.
        waitFor(() -> !home.progressDialog.isShowing());
        return home;
    }

    /** Runs the main thread until the condition holds, while replies arrive from other threads. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms of real time, about 10 s.
        for (int i = 0; i < 500; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            // Runs the tasks that background threads have posted to the main thread so far.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    static void idleFor(int millis) {
        // Moves the fake clock forward so delayed main-thread tasks run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Intent nextStarted() {
        // Each call takes the started intent, so the next call returns the one after it, or null.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for the app to start an activity, checks that it is this one and creates it. */
    static <T extends Activity> T follow(Class<T> activity) throws InterruptedException {
        // A one-element array so the lambda can hand back the intent it took.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = nextStarted()) != null);
        assertEquals(activity.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(activity, started[0]).setup().get();
    }

    /** Home's search button, with the config that says MainActivity, opens the search screen. */
    MainActivity openSearch() throws Exception {
        launchHome().findViewById(R.id.searchvehiclebutton).performClick();
        return follow(MainActivity.class);
    }

    /** Types the number, presses search and lets the 5 s before the request pass. */
    static void search(MainActivity main, String number) {
        ((TextView) main.findViewById(R.id.vehiclenumber)).setText(number);
        main.findViewById(R.id.searchbutton).performClick();
        // The fake clock is moved 5000 ms so the request starts.
        idleFor(5000);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
