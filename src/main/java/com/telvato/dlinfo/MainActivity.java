/*
 * Runs a lookup for a number the user types. After a length check and a five-second wait, it sends
 * the number to a server; on a match it copies the reply's fields into static strings, records the
 * reply as a recent search and hands over to the SearchDetails screen. String flags in
 * AppSettings, tried in a fixed order, pick which request is sent, and the modes differ in their
 * parameters, in the msg word that counts as a match and in what happens when the number is not
 * found. In the OTP mode a not-found reply starts a three-step exchange: the reply's session
 * values are kept in static fields, requestOtp sends them with a mobile number, and verifyOtp
 * sends them back with the code, each reply replacing the stored values. A LoadingIndicator
 * created in onCreate shows progress and the mobile and OTP dialogs, and is dismissed on each
 * error path shown. The screen also shows up to nine promoted-app icons and a native ad.
 */
package com.telvato.dlinfo;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

import cz.msebera.android.httpclient.Header;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The search screen. All lookup state lives in static fields, so it outlives this instance, which
 * is finished before SearchDetails is opened.
 */
public class MainActivity extends AppCompatActivity {
    final Context context = this;
    /**
     * One view per promoted-app slot, in slot order. They are looked up only in loadBanners and
     * only for slots whose link is non-empty, so the others stay null.
     */
    ImageView imageOne, imageTwo, imageThree, imageFour, imageFive, imageSix, imageSeven, imageEight, imageNine;

    /**
     * vehicleNumber holds the last text read from the input box, and every request reads it from
     * here at send time. The other strings are filled by readDetails from a matched reply.
     */
    public static String vehicleNumber, dlNo, status, dateOfIssue, transactAt, nonTransportFromTo, transportFromTo, hillFromTo;

    /**
     * Set to this activity at the end of onCreate's setup and not cleared anywhere in this class,
     * so it refers to the most recently created instance.
     */
    public static MainActivity currentInstance;

    /**
     * Session values copied from an OTP-mode reply. They must be set by a not-found reply in
     * fetchVehicleDetails before requestOtp sends them; requestOtp then overwrites them, and
     * verifyOtp sends all six back.
     */
    public static String session, tfRegNo1, tfRegNo2, fieldNo1, fieldNo2;

    public static String ownerName, vehicleNewNo, insuranceValidity, chassisNo, vehicleType, engineNo, taxValidity, fuelType;
    public static String covtd1Range;
    public static String pendingQuery = "";
    public static String playStoreUrl = "https://play.google.com/store/apps/details?id=com.example.agecalculator";
    public static String covtd2Range = "";

    Button searchButton;
    public static boolean registrationPending = false;
    EditText vehicleInput;
    TextView viewAllLink;
    /**
     * Created in onCreate after loadBanners, so it is null before then; that is why every use is
     * guarded by a null check.
     */
    LoadingIndicator loadingIndicator;
    /**
     * token is replaced by each OTP-mode reply and is sent by both requestOtp and verifyOtp.
     */
    public static String token = "", lastMessage = "";
    JSONArray emptyArray = new JSONArray();

    /**
     * The "details" object of the last search reply. It is assigned before the msg word is
     * checked, so it also holds not-found replies; verifyOtp does not update it.
     */
    JSONObject detailsObject;

    /**
     * Set to true by startSearch when a search begins.
     */
    public boolean searchInProgress = false;

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Shows the promoted-app icons from AppSettings and makes each one open its link. It is called
     * from onCreate before loadingIndicator exists.
     */
    void loadBanners() {
        // Initialize ImageLoader with configuration.
        ImageLoader imageLoader = ImageLoader.getInstance();
        // The shared loader must be initialised before displayImage is called on it below.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // If any one of the nine links is null, no icon is shown, even for slots whose own link
        // and icon are present.
        if (AppSettings.getInstance().getOurApp1Link() != null && AppSettings.getInstance().getOurApp2Link() != null && AppSettings.getInstance().getOurApp3Link() != null && AppSettings.getInstance().getOurApp4Link() != null && AppSettings.getInstance().getOurApp5Link() != null && AppSettings.getInstance().getOurApp6Link() != null && AppSettings.getInstance().getOurApp7Link() != null && AppSettings.getInstance().getOurApp8Link() != null && AppSettings.getInstance().getOurApp9Link() != null) {
            // The nine icon URLs are gated the same way; all must be non-null before any slot is
            // set up.
            if (AppSettings.getInstance().getOurApp1Icon() != null && AppSettings.getInstance().getOurApp2Icon() != null && AppSettings.getInstance().getOurApp3Icon() != null && AppSettings.getInstance().getOurApp4Icon() != null && AppSettings.getInstance().getOurApp5Icon() != null && AppSettings.getInstance().getOurApp6Icon() != null && AppSettings.getInstance().getOurApp7Icon() != null && AppSettings.getInstance().getOurApp8Icon() != null && AppSettings.getInstance().getOurApp9Icon() != null) {
                // An empty link skips the slot entirely, so its view keeps whatever visibility the
                // layout gives it.
                if (!AppSettings.getInstance().getOurApp1Link().equals("")) {
                    imageOne = (ImageView) findViewById(R.id.one);
                    // The icon URL is loaded into the view by the image loader; the view is then
                    // made visible and clickable.
                    imageLoader.displayImage(AppSettings.getInstance().getOurApp1Icon(), imageOne);
                    if (imageOne != null) {
                        imageOne.setVisibility(View.VISIBLE);
                        imageOne.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The link is fetched from AppSettings again at click time rather
                                // than captured here, so it reflects the setting as it is when
                                // tapped.
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance().getOurApp1Link()));
                                startActivity(intent);
                            }
                        });
                    }
                }
                // Slots two to nine repeat slot one with their own link, icon and view id.
                if (!AppSettings.getInstance().getOurApp2Link().equals("")) {
                    imageTwo = (ImageView) findViewById(R.id.two);
                    imageLoader.displayImage(AppSettings.getInstance().getOurApp2Icon(), imageTwo);
                    if (imageTwo != null) {
                        imageTwo.setVisibility(View.VISIBLE);
                        imageTwo.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance().getOurApp2Link()));
                                startActivity(intent);
                            }
                        });
                    }
                }
                if (!AppSettings.getInstance().getOurApp3Link().equals("")) {
                    imageThree = (ImageView) findViewById(R.id.three);
                    imageLoader.displayImage(AppSettings.getInstance().getOurApp3Icon(), imageThree);
                    if (imageThree != null) {
                        imageThree.setVisibility(View.VISIBLE);
                        imageThree.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance().getOurApp3Link()));
                                startActivity(intent);
                            }
                        });
                    }
                }
                if (!AppSettings.getInstance().getOurApp4Link().equals("")) {
                    imageFour = (ImageView) findViewById(R.id.four);
                    imageLoader.displayImage(AppSettings.getInstance().getOurApp4Icon(), imageFour);
                    if (imageFour != null) {
                        imageFour.setVisibility(View.VISIBLE);
                        imageFour.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance().getOurApp4Link()));
                                startActivity(intent);
                            }
                        });
                    }
                }
                if (!AppSettings.getInstance().getOurApp5Link().equals("")) {
                    imageFive = (ImageView) findViewById(R.id.five);
                    imageLoader.displayImage(AppSettings.getInstance().getOurApp5Icon(), imageFive);
                    if (imageFive != null) {
                        imageFive.setVisibility(View.VISIBLE);
                        imageFive.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance().getOurApp5Link()));
                                startActivity(intent);
                            }
                        });
                    }
                }
                if (!AppSettings.getInstance().getOurApp6Link().equals("")) {
                    imageSix = (ImageView) findViewById(R.id.six);
                    imageLoader.displayImage(AppSettings.getInstance().getOurApp6Icon(), imageSix);
                    if (imageSix != null) {
                        imageSix.setVisibility(View.VISIBLE);
                        imageSix.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance().getOurApp6Link()));
                                startActivity(intent);
                            }
                        });
                    }
                }
                if (!AppSettings.getInstance().getOurApp7Link().equals("")) {
                    imageSeven = (ImageView) findViewById(R.id.seven);
                    imageLoader.displayImage(AppSettings.getInstance().getOurApp7Icon(), imageSeven);
                    if (imageSeven != null) {
                        imageSeven.setVisibility(View.VISIBLE);
                        imageSeven.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance().getOurApp7Link()));
                                startActivity(intent);
                            }
                        });
                    }
                }
                if (!AppSettings.getInstance().getOurApp8Link().equals("")) {
                    imageEight = (ImageView) findViewById(R.id.eight);
                    imageLoader.displayImage(AppSettings.getInstance().getOurApp8Icon(), imageEight);
                    if (imageEight != null) {
                        imageEight.setVisibility(View.VISIBLE);
                        imageEight.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance().getOurApp8Link()));
                                startActivity(intent);
                            }
                        });
                    }
                }
                if (!AppSettings.getInstance().getOurApp9Link().equals("")) {
                    imageNine = (ImageView) findViewById(R.id.nine);
                    imageLoader.displayImage(AppSettings.getInstance().getOurApp9Icon(), imageNine);
                    if (imageNine != null) {
                        imageNine.setVisibility(View.VISIBLE);
                        imageNine.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance().getOurApp9Link()));
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Entry point for both the search button and the keyboard search action. It marks the search
     * as started, shows the progress indicator, and after 5000 ms hands a "dlno" request to
     * fetchVehicleDetails.
     */
    public void startSearch() {
        searchInProgress = true;
        if (loadingIndicator != null) {
            loadingIndicator.show(MainActivity.this);
        }
        // A Handler created with no argument uses the calling thread's looper; the callers are UI
        // listeners, so the runnable runs on the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // vehicleNumber is read when the runnable runs, not when the search was started.
                // If a second valid search starts within the 5 s, both pending runs send the newer
                // number.
                RequestParams requestParams = new RequestParams();
                // Only the OTP and DB modes send this parameter set; the fallback modes build
                // their own.
                requestParams.put("dlno", vehicleNumber);
                fetchVehicleDetails(requestParams);
            }
        }, 5000);
    }

    /**
     * Scheduled from showDetails after the rating delay.
     */
    public void openRating() {
        Intent intent = new Intent(MainActivity.this, RatingActivity.class);
        startActivity(intent);
    }

    /**
     * Hands the lookup to FetchDetailsTask instead of the search URL. The six strings are passed
     * as positional varargs in the order: URL, number, "false", empty status, API key, current
     * timestamp, so that order must match what the task reads.
     */
    public void fetchMyDetails() {
        FetchDetailsTask fetchDetailsTask = new FetchDetailsTask(this);
        String stringUrl = AppConstants.DETAILS_API_URL;
        String vehicleNum = vehicleNumber;
        String dbfirst = "false";
        String statusVal = "";
        String apikey = AppConstants.API_KEY;
        // The timestamp uses the device's default time zone and locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat(AppConstants.TIMESTAMP_FORMAT);
        String curtimestamp = dateFormat.format(new Date());
        fetchDetailsTask.execute(stringUrl, vehicleNum, dbfirst, statusVal, apikey, curtimestamp);
    }

    /**
     * Opens the not-registered screen and clears registrationPending.
     */
    public void openNoRegistration() {
        Intent intent = new Intent(MainActivity.this, NoRegistration.class);
        startActivity(intent);
        registrationPending = false;
    }


    /**
     * Sends the search request for the mode chosen by AppSettings. The flags are checked in this
     * order: use-details-task, OTP, DB, SMS fallback, web fallback, details-task fallback. The
     * first one equal to exactly "true" wins, and if none is, no request is sent. Only the OTP and
     * DB branches send the params passed in.
     */
    public void fetchVehicleDetails(final RequestParams params) {
        // Nothing at all happens unless all seven settings are non-null; a single missing one
        // skips every mode.
        if (AppSettings.getInstance().getOtpMode() != null && AppSettings.getInstance().getDbMode() != null && AppSettings.getInstance().getSmsFallbackMode() != null && AppSettings.getInstance().getWebFallbackMode() != null && AppSettings.getInstance().getDetailsTaskFallbackMode() != null && AppSettings.getInstance().getUseDetailsTask() != null && AppSettings.getInstance().getSearchUrl() != null) {
            if (loadingIndicator != null) {
                loadingIndicator.show(MainActivity.this);
            }
            // This mode bypasses the search URL: after a 1000 ms delay, fetchMyDetails runs the
            // lookup through FetchDetailsTask.
            if (AppSettings.getInstance().getUseDetailsTask().equals("true")) {
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchMyDetails();
                    }
                }, 1000);
            } else if (AppSettings.getInstance().getOtpMode().equals("true")) {
                // OTP mode. A "success" reply is shown at once; a not-found or "dbfail" reply
                // stores the session values and moves to the mobile-number dialog. Any other msg
                // word leaves the screen as it is.
                final AsyncHttpClient client = new AsyncHttpClient();
                // 90000 ms, so a request may wait up to 90 s before onFailure runs.
                client.setTimeout(90000);

                client.post(AppSettings.getInstance().getSearchUrl(), params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final String response) {
                        try {
                            // Two nested try blocks separate the failures: the outer one catches a
                            // body that is not JSON at all, and the inner one catches a missing
                            // "details" object or key. Each dismisses the indicator and shows its
                            // own toast.
                            JSONObject responseObject = new JSONObject(response);
                            try {
                                JSONObject responseDetails = responseObject.getJSONObject("details");
                                detailsObject = responseDetails;
                                String message = responseDetails.getString("msg");
                                if (message.equals("success")) {
                                    showDetails(responseDetails);
                                } else if (message.equals("Registration does not Exist") || message.equals("dbfail")) {
                                    // Each getString throws on a missing key, so the fields are
                                    // replaced one by one up to the first missing key. For
                                    // example, if "token" is missing, the other five already hold
                                    // the new reply's values while token keeps the old one.
                                    fieldNo1 = responseDetails.getString("field_no1");
                                    fieldNo2 = responseDetails.getString("field_no2");
                                    session = responseDetails.getString("session");
                                    tfRegNo1 = responseDetails.getString("tf_reg_no1");
                                    tfRegNo2 = responseDetails.getString("tf_reg_no2");
                                    token = responseDetails.getString("token");
                                    if (loadingIndicator != null) {
                                        // The indicator is not dismissed on this path; it switches
                                        // to the mobile-number dialog instead.
                                        loadingIndicator.showMobileDialog(MainActivity.this);
                                    }
                                }
                            } catch (JSONException ex) {
                                if (loadingIndicator != null) {
                                    loadingIndicator.dismiss();
                                }
                                ex.printStackTrace();
                                Toast.makeText(MainActivity.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException ex) {
                            if (loadingIndicator != null) {
                                loadingIndicator.dismiss();
                            }
                            Toast.makeText(MainActivity.this, "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String message, Throwable throwable) {
                        if (loadingIndicator != null) {
                            loadingIndicator.dismiss();
                        }
                        Toast.makeText(MainActivity.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
                    }
                });
            } else if (AppSettings.getInstance().getDbMode().equals("true")) {
                // DB mode. A match here is "dbsuccess", not "success". A not-found reply opens
                // NoRegistration while this activity stays open underneath.
                final AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(90000);
                client.post(AppSettings.getInstance().getSearchUrl(), params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);

                            try {
                                JSONObject responseDetails = responseObject.getJSONObject("details");
                                detailsObject = responseDetails;
                                String message = responseDetails.getString("msg");
                                if (message.equals("dbsuccess")) {
                                    showDetails(responseDetails);
                                } else if (message.equals("Registration does not Exist") || message.equals("dbfail")) {
                                    if (loadingIndicator != null) {
                                        loadingIndicator.dismiss();
                                    }
                                    Intent intent = new Intent(MainActivity.this, NoRegistration.class);
                                    startActivity(intent);
                                }
                            } catch (JSONException ex) {
                                if (loadingIndicator != null) {
                                    loadingIndicator.dismiss();
                                }
                                ex.printStackTrace();
                                Toast.makeText(MainActivity.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException ex) {
                            if (loadingIndicator != null) {
                                loadingIndicator.dismiss();
                            }
                            Toast.makeText(MainActivity.this, "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String message, Throwable throwable) {
                        if (loadingIndicator != null) {
                            loadingIndicator.dismiss();
                        }
                        Toast.makeText(MainActivity.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
                    }

                });
            } else if (AppSettings.getInstance().getSmsFallbackMode().equals("true")) {
                // SMS fallback. It ignores the passed params and sends the number under
                // "v_email_address" with "getfromdb" set to "yes".
                RequestParams params1 = new RequestParams();
                params1.put("v_email_address", vehicleNumber);
                params1.put("getfromdb", "yes");

                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(90000);
                client.post(AppSettings.getInstance().getSearchUrl(), params1, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            try {
                                JSONObject responseDetails = responseObject.getJSONObject("details");
                                detailsObject = responseDetails;
                                String message = responseDetails.getString("msg");
                                if (message.equals("dbsuccess")) {
                                    showDetails(responseDetails);
                                } else if (message.equals("Registration does not Exist") || message.equals("dbfail")) {
                                    if (loadingIndicator != null) {
                                        loadingIndicator.dismiss();
                                    }
                                    Toast.makeText(MainActivity.this, "Vehicle Details not available in database, please send SMS to get details", Toast.LENGTH_LONG).show();
                                    Intent smsIntent = new Intent(Intent.ACTION_VIEW);
                                    // This MIME type addresses the messaging app. The "address"
                                    // and "sms_body" extras prefill the recipient and text, and
                                    // the body is the configured prefix followed directly by the
                                    // number, with no separator added.
                                    smsIntent.setType("vnd.android-dir/mms-sms");
                                    smsIntent.putExtra("address", AppSettings.getInstance().getSmsNumber());
                                    smsIntent.putExtra("sms_body", AppSettings.getInstance().getSmsPrefix() + vehicleNumber);
                                    startActivity(smsIntent);
                                }
                            } catch (JSONException ex) {
                                if (loadingIndicator != null) {
                                    loadingIndicator.dismiss();
                                }
                                ex.printStackTrace();
                                Toast.makeText(MainActivity.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException ex) {
                            if (loadingIndicator != null) {
                                loadingIndicator.dismiss();
                            }
                            Toast.makeText(MainActivity.this, "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String message, Throwable throwable) {
                        if (loadingIndicator != null) {
                            loadingIndicator.dismiss();
                        }
                        Toast.makeText(MainActivity.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
                    }
                });
            } else if (AppSettings.getInstance().getWebFallbackMode().equals("true")) {
                // Web fallback. It sends only "dlno" and accepts "success"; besides the usual
                // not-found words, "nodata" also counts as not found.
                RequestParams params1 = new RequestParams();
                params1.put("dlno", vehicleNumber);

                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(90000);
                client.post(AppSettings.getInstance().getSearchUrl(), params1, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            try {
                                JSONObject responseDetails = responseObject.getJSONObject("details");
                                detailsObject = responseDetails;
                                String message = responseDetails.getString("msg");
                                if (message.equals("success")) {
                                    showDetails(responseDetails);
                                } else if (message.equals("Registration does not Exist") || message.equals("dbfail") || message.equals("nodata")) {
                                    if (loadingIndicator != null) {
                                        loadingIndicator.dismiss();
                                    }
                                    Toast.makeText(MainActivity.this, "Details not available in database, forwarding request", Toast.LENGTH_LONG).show();
                                    // finish() only marks this activity to close, so the
                                    // startActivity call below still runs from it; the
                                    // WebViewCustom screen gets the configured page under the
                                    // "url" extra.
                                    finish();
                                    Intent openWebIntent = new Intent(MainActivity.this, WebViewCustom.class);
                                    openWebIntent.putExtra("url", AppSettings.getInstance().getWebViewUrl());
                                    startActivity(openWebIntent);
                                }
                            } catch (JSONException ex) {
                                if (loadingIndicator != null) {
                                    loadingIndicator.dismiss();
                                }
                                ex.printStackTrace();
                                Toast.makeText(MainActivity.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException ex) {
                            if (loadingIndicator != null) {
                                loadingIndicator.dismiss();
                            }
                            Toast.makeText(MainActivity.this, "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String message, Throwable throwable) {
                        if (loadingIndicator != null) {
                            loadingIndicator.dismiss();
                        }
                        Toast.makeText(MainActivity.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
                    }
                });
            } else if (AppSettings.getInstance().getDetailsTaskFallbackMode().equals("true")) {
                // Details-task fallback. It sends the same parameters as the SMS fallback, but on
                // a not-found reply it calls fetchMyDetails right away, without the 1000 ms delay
                // used by the use-details-task mode.
                RequestParams params1 = new RequestParams();
                params1.put("v_email_address", vehicleNumber);
                params1.put("getfromdb", "yes");

                AsyncHttpClient client = new AsyncHttpClient();
                client.setTimeout(90000);
                client.post(AppSettings.getInstance().getSearchUrl(), params1, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, final String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            try {
                                JSONObject responseDetails = responseObject.getJSONObject("details");
                                detailsObject = responseDetails;
                                String message = responseDetails.getString("msg");
                                if (message.equals("dbsuccess")) {
                                    showDetails(responseDetails);
                                } else if (message.equals("Registration does not Exist") || message.equals("dbfail")) {
                                    if (loadingIndicator != null) {
                                        loadingIndicator.dismiss();
                                    }
                                    fetchMyDetails();
                                }
                            } catch (JSONException ex) {
                                if (loadingIndicator != null) {
                                    loadingIndicator.dismiss();
                                }
                                ex.printStackTrace();
                                Toast.makeText(MainActivity.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
                            }
                        } catch (JSONException ex) {
                            if (loadingIndicator != null) {
                                loadingIndicator.dismiss();
                            }
                            Toast.makeText(MainActivity.this, "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String message, Throwable throwable) {
                        if (loadingIndicator != null) {
                            loadingIndicator.dismiss();
                        }
                        Toast.makeText(MainActivity.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    /**
     * Second OTP step, for the mobile number entered in the dialog. It sends the vehicle number,
     * mobile, token, session and the two field values from the earlier reply, and nothing happens
     * if the search URL is null.
     */
    public void requestOtp(String mobile) {
        if (AppSettings.getInstance().getSearchUrl() != null) {
            RequestParams params1 = new RequestParams();
            params1.put("v_email_address", vehicleNumber);
            params1.put("mobile", mobile);
            params1.put("token", token);
            params1.put("captcha", "asdklfj");
            params1.put("session", session);
            params1.put("field_no1", fieldNo1);
            params1.put("field_no2", fieldNo2);

            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(90000);
            if (loadingIndicator != null) {
                // Unlike show(...), these indicator calls take no activity argument.
                loadingIndicator.showSendingOtp();
            }
            client.post(AppSettings.getInstance().getSearchUrl(), params1, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, final String response) {
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        try {
                            JSONObject responseDetails = responseObject.getJSONObject("details");
                            // The reply replaces the stored session values one key at a time, with
                            // the same partial-update behaviour on a missing key as the first OTP
                            // reply; on success the OTP entry dialog opens.
                            fieldNo1 = responseDetails.getString("field_no1");
                            fieldNo2 = responseDetails.getString("field_no2");
                            session = responseDetails.getString("session");
                            tfRegNo1 = responseDetails.getString("tf_reg_no1");
                            tfRegNo2 = responseDetails.getString("tf_reg_no2");
                            token = responseDetails.getString("token");
                            if (loadingIndicator != null) {
                                loadingIndicator.showOtpDialog();
                            }
                        } catch (JSONException ex) {
                            if (loadingIndicator != null) {
                                loadingIndicator.dismiss();
                            }
                            ex.printStackTrace();
                            Toast.makeText(MainActivity.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException ex) {
                        if (loadingIndicator != null) {
                            loadingIndicator.dismiss();
                        }
                        Toast.makeText(MainActivity.this, "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String message, Throwable throwable) {
                    if (loadingIndicator != null) {
                        loadingIndicator.dismiss();
                    }
                    Toast.makeText(MainActivity.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Final OTP step. It sends the code, the mobile number and all six stored session values, and
     * handles the reply like the OTP mode of fetchVehicleDetails: "success" shows the details and
     * a not-found reply opens NoRegistration. It is gated only on the verify path being set.
     */
    public void verifyOtp(String otp, String mobile) {
        if (AppSettings.getInstance().getOtpVerifyPath() != null) {
            RequestParams params1 = new RequestParams();
            params1.put("otp", otp);
            params1.put("session", session);
            params1.put("token", token);
            params1.put("field_no1", fieldNo1);
            params1.put("field_no2", fieldNo2);
            params1.put("tf_reg_no1", tfRegNo1);
            params1.put("tf_reg_no2", tfRegNo2);
            params1.put("mobile", mobile);
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(90000);
            if (loadingIndicator != null) {
                loadingIndicator.showVerifyingOtp();
            }
            // The configured path is appended to the base address of the app's server.
            client.post(AppSettings.getInstance().getBaseUrl() + AppSettings.getInstance().getOtpVerifyPath(), params1, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, final String response) {
                    try {
                        JSONObject responseObject = new JSONObject(response);

                        try {
                            JSONObject responseDetails = responseObject.getJSONObject("details");
                            String message = responseDetails.getString("msg");
                            if (message.equals("success")) {
                                showDetails(responseDetails);
                            } else if (message.equals("Registration does not Exist") || message.equals("dbfail")) {
                                if (loadingIndicator != null) {
                                    loadingIndicator.dismiss();
                                }
                                Intent intent = new Intent(MainActivity.this, NoRegistration.class);
                                startActivity(intent);
                            }
                        } catch (JSONException ex) {
                            if (loadingIndicator != null) {
                                loadingIndicator.dismiss();
                            }
                            ex.printStackTrace();
                            Toast.makeText(MainActivity.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
                        }
                    } catch (JSONException ex) {
                        if (loadingIndicator != null) {
                            loadingIndicator.dismiss();
                        }
                        Toast.makeText(MainActivity.this, "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String message, Throwable throwable) {
                    if (loadingIndicator != null) {
                        loadingIndicator.dismiss();
                    }
                    Toast.makeText(MainActivity.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Matches on the licence number "dlno", so the same licence is stored once. Any exception on an
     * entry, including a missing "dlno" in the new details, counts as no match for that entry. In
     * that case the method returns false and the details are stored again.
     */
    public boolean isRecentSearch(JSONObject vehicleDetails) {
        // The stored list is scanned linearly, one entry at a time, for each shown result.
        JSONArray recentSearches = RecentSearchStore.getInstance().getRecentSearches(MainActivity.this);
        for (int x = 0; x < recentSearches.length(); x++) {
            if (recentSearches != null) {
                try {
                    JSONObject eachObj = recentSearches.getJSONObject(x);
                    String curNo = eachObj.getString("dlno");
                    if (curNo.equals(vehicleDetails.getString("dlno"))) {
                        return true;
                    }
                } catch (Exception ex) {
                    // The failing entry is skipped and the scan continues with the next one.
                    System.out.println("Exception in recent searches");
                }
            }
        }
        return false;
    }

    /**
     * Shared success path for every mode. It records the result, updates the rating counter,
     * copies the fields, then closes this screen and opens SearchDetails. If readDetails throws,
     * the recent-search entry and the counter change have already happened, a toast is shown, and
     * this activity stays open.
     */
    void showDetails(JSONObject details) {
        if (!isRecentSearch(details)) {
            RecentSearchStore.getInstance().addRecentSearch(details, MainActivity.this);
        }
        // The counter is incremented before the check, so starting from 0 it is 1 and passes ">
        // 0". A user who has not rated therefore gets the count reset to 0 and a rating screen
        // scheduled after every shown result.
        AppSettings.getInstance().setSearchCount(AppSettings.getInstance().getSearchCount() + 1);
        if (!RecentSearchStore.getInstance().hasRated(MainActivity.this) && AppSettings.getInstance().getSearchCount() > 0) {
            AppSettings.getInstance().setSearchCount(0);
            // Posted on HomeActivity's static handler rather than one owned here, with the delay
            // in milliseconds taken from AppSettings; by the time it fires, this activity has
            // usually been finished below.
            HomeActivity.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    openRating();
                }
            }, AppSettings.getInstance().getRatingDelay());
        }
        try {
            readDetails(details);

            if (loadingIndicator != null) {
                loadingIndicator.dismiss();
            }
            // Finishing first removes this screen from the back stack, so Back from SearchDetails
            // does not return to the search box.
            finish();
            Intent searchDetailIntent = new Intent(MainActivity.this, SearchDetails.class);
            startActivity(searchDetailIntent);
        } catch (Exception ex) {
            if (loadingIndicator != null) {
                loadingIndicator.dismiss();
            }
            Toast.makeText(MainActivity.this, "Network error, Please try again!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fills the result fields that SearchDetails shows; also used by FetchDetailsTask.
     */
    static void readDetails(JSONObject details) throws JSONException {
        // Each getString throws JSONException on a missing key, and the exception reaches the
        // caller; fields assigned before that key already hold the new values. Ranges are joined
        // with three spaces, so "A" and "B" become "A   B", and the three covtd parts become "A
        // B   C".
        dlNo = details.getString("dlno");
        status = details.getString("status");
        dateOfIssue = details.getString("dateofissue");
        transactAt = details.getString("transactat");
        nonTransportFromTo = details.getString("nontransfortfrom") + "   " + details.getString("nontransfortto");
        transportFromTo = details.getString("transfrom") + "   " + details.getString("trasto");
        hillFromTo = details.getString("hillfrom") + "   " + details.getString("hillto");
        covtd1Range = details.getString("covtd11") + "   " + details.getString("covtd12") + "   " + details.getString("covtd13");
        covtd2Range = details.getString("covtd21") + "   " + details.getString("covtd22") + "   " + details.getString("covtd23");
    }

    /**
     * Posts the reply as JSON text under "results", with "storeindb" set to "Yes", to the base URL
     * plus a fixed path. It does not wait for the reply: it closes this screen and opens
     * SearchDetails at once, so the outcome only reaches standard output.
     */
    public void sendDetailsToServer(JSONObject response) {
        AsyncHttpClient client = new AsyncHttpClient();
        String URL = AppSettings.getInstance().getBaseUrl();
        RequestParams params = new RequestParams();
        params.put("storeindb", "Yes");
        params.put("results", response.toString());
        client.post(URL + "get-kabaddi-info", params, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, final String response) {
                System.out.println("Details Sent");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String message, Throwable throwable) {
                System.out.println("failed");
            }
        });
        finish();
        Intent searchDetailIntent = new Intent(MainActivity.this, SearchDetails.class);
        startActivity(searchDetailIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_main);

        viewAllLink = (TextView) findViewById(R.id.viewall);
        viewAllLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Apps"));
                startActivity(intent);
            }
        });


        // Runs before loadingIndicator is created; it needs only the views and AppSettings.
        loadBanners();
        loadingIndicator = new LoadingIndicator();

        NativeExpressAdView adView = (NativeExpressAdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        vehicleInput = (EditText) findViewById(R.id.vehiclenumber);
        // At creation this picks up whatever text the layout puts in the box; the listeners below
        // re-read the box each time.
        vehicleNumber = vehicleInput.getText().toString();
        if (vehicleInput != null) {
            vehicleInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    boolean handled = false;
                    // Only the keyboard's search action is consumed; other actions return false,
                    // so the system handles them as usual.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        vehicleNumber = vehicleInput.getText().toString();
                        if (vehicleInput != null) {
                            vehicleNumber = vehicleInput.getText().toString();
                            // A valid number is non-empty and at least five characters long,
                            // spaces included. For example, "AB12" (4 characters) is rejected with
                            // a toast, and "AB123" starts the search.
                            if (!vehicleNumber.equals("") && vehicleNumber.length() >= 5) {
                                startSearch();
                            } else {
                                Toast.makeText(MainActivity.this, "Please Enter Valid Number", Toast.LENGTH_LONG).show();
                            }
                        }
                        handled = true;
                    }
                    return handled;
                }
            });
        }
        searchButton = (Button) findViewById(R.id.searchbutton);

        // Set only after the input listener is in place; nothing here clears it when this activity
        // finishes.
        currentInstance = this;

        // Clears the input box's selected state when the screen first appears.
        vehicleInput.setSelected(false);
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (vehicleInput != null) {
                        vehicleNumber = vehicleInput.getText().toString();
                        // Same check as the keyboard path: at least five characters, otherwise a
                        // toast and no search.
                        if (!vehicleNumber.equals("") && vehicleNumber.length() >= 5) {
                            startSearch();
                        } else {
                            Toast.makeText(MainActivity.this, "Please Enter Valid Number", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu show.
        return true;
    }


}
