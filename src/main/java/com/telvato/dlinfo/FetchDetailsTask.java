/*
 * Runs the licence lookup off the main thread. doInBackground URL-encodes the five values that
 * follow the URL into a form, posts it, and returns the reply body as text, or null when any I/O
 * step fails. onPostExecute then runs on the main thread: it closes MainActivity's loading dialog,
 * parses the reply, and passes the result on through MainActivity's static fields and methods.
 */
package com.telvato.dlinfo;

import android.os.AsyncTask;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Looks a licence up in the details API. Its six parameters are the URL, the licence number, the
 * db-first flag, the status, the API key and the request timestamp, posted as a form.
 */
public class FetchDetailsTask extends AsyncTask<String, Void, String> {

    /**
     * The order must match values[1] to values[5], because values[0] is the URL. For example,
     * {url, "AB 12", "true", ...} gives "dlno=AB+12&dbfirst=true&...".
     */
    private static final String[] FIELDS = {"dlno", "dbfirst", "status", "apikey", "timestamp"};

    private final MainActivity activity;

    public FetchDetailsTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... values) {
        try {
            StringBuilder form = new StringBuilder();
            for (int i = 0; i < FIELDS.length; i++) {
                // Fewer than six values throws ArrayIndexOutOfBoundsException, which is not caught
                // here.
                form.append(i == 0 ? "" : "&").append(FIELDS[i]).append('=').append(URLEncoder.encode(values[i + 1], "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(values[0]).openConnection();
            // 90 s each for connecting and for waiting on data.
            connection.setConnectTimeout(90000);
            connection.setReadTimeout(90000);
            // Writing a body makes HttpURLConnection send a POST.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            // An HTTP error status makes this throw IOException, so the task returns null instead
            // of the error body.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            // A null result is turned into the same toast as an unreadable reply.
            return null;
        }
    }

    /**
     * A found licence goes to the result fields and, through sendDetailsToServer, to the server's
     * database and the details screen; an unknown one opens NoRegistration.
     */
    @Override
    protected void onPostExecute(String response) {
        // Dismissed first so the dialog closes on every path, including failures.
        if (activity.loadingIndicator != null) {
            activity.loadingIndicator.dismiss();
        }
        try {
            if (response == null) {
                throw new JSONException("No reply from the details API");
            }
            // Expects {"details":{"msg":...}}. A missing key or any non-JSON body throws
            // JSONException and leads to the toast.
            JSONObject details = new JSONObject(response).getJSONObject("details");
            if (details.getString("msg").equals("success")) {
                MainActivity.readDetails(details);
                activity.sendDetailsToServer(details);
            } else {
                // A static flag, so it survives after this task ends and can be read by other
                // screens.
                MainActivity.registrationPending = true;
                activity.openNoRegistration();
            }
        } catch (JSONException e) {
            Toast.makeText(activity, "Network error, Please try again!", Toast.LENGTH_LONG).show();
        }
    }
}
