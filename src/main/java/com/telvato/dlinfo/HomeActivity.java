/*
 * Home screen that downloads the app's remote configuration once per process and copies every
 * field into the AppSettings singleton. It shows up to nine promotional banners from that
 * configuration and routes the search button. requestServerInfo posts to the configured API URL;
 * its success handler parses the "info" object, calls loadBanners and decrypts the search URLs
 * with a key taken from the base URL. It then sets configFetched, which onCreate and onResume
 * check before fetching again. The static instance lets NoRegistration call openAdActivity, and a
 * local receiver for Firebase registration and push messages is registered in onResume and removed
 * in onPause.
 */
package com.telvato.dlinfo;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.AdRequest;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.telvato.dlinfo.util.NotificationUtils;

import cz.msebera.android.httpclient.Header;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity {

    public static Handler handler = new Handler();

    /**
     * Assigned only in loadBanners, and only for slots whose link is non-empty.
     */
    ImageView bannerOne, bannerTwo, bannerThree, bannerFour, bannerFive, bannerSix, bannerSeven, bannerEight, bannerNine;
    TextView viewAllText;
    Button searchButton;
    ProgressDialog progressDialog;

    JSONArray jsonArray = new JSONArray();

    final Context context = this;
    /**
     * Set in onCreate and never cleared in this class, so other screens reach whichever
     * HomeActivity was created last.
     */
    public static HomeActivity instance;
    /**
     * True only after a complete parse of the "info" object. It is set false on HTTP failure but
     * left unchanged when parsing fails.
     */
    public boolean dataLoaded = false;

    private static final String TAG = HomeActivity.class.getSimpleName();

    private BroadcastReceiver receiver;
    private static FirebaseAnalytics analytics;

    /**
     * Reads the Firebase registration id stored under "regId" in the "ah_firebase" preferences and
     * logs it at error level. It logs "null" when no id is stored.
     */
    private void logRegistrationId() {
        SharedPreferences pref = getApplicationContext().getSharedPreferences(
                "ah_firebase", MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        Log.e(TAG, "Firebase reg id: " + regId);
    }


    /**
     * Shows the progress dialog, then posts the given params with a 90-second timeout to the base
     * URL joined directly to the API path. The reply is handled asynchronously in the callbacks
     * below.
     */
    public void requestServerInfo(RequestParams requestParams) {
        // The dialog exists only after onCreate has created it, so an earlier call skips showing
        // it.
        if (progressDialog != null) {
            progressDialog.show();
        }

        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(90000);
        String baseUrl = AppSettings.getInstance().getBaseUrl();


        client.post(baseUrl + AppSettings.getInstance().getBaseApiUrl(), requestParams, new TextHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {

                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
                dataLoaded = false;
                System.out.println("failed");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {

                try {
                    // The outer catch handles a body that is not JSON at all; the inner catch
                    // handles a missing "info" object or a missing key.
                    JSONObject jsonObject = new JSONObject(responseString);

                    try {
                        // getString throws JSONException for any missing key, which stops the copy
                        // at that point. Settings stored before it keep their new values, the rest
                        // keep their old ones, and configFetched is not set.
                        jsonObject = jsonObject.getJSONObject("info");
                        AppSettings.getInstance().setInterstitialOnLaunch(jsonObject.getString("interstitialOnLaunch"));
                        AppSettings.getInstance().setSendSms(jsonObject.getString("sendSMS"));
                        AppSettings.getInstance().setInterstitialInSearch(jsonObject.getString("interstitialInSearch"));
                        AppSettings.getInstance().setInterstitialInSearchEveryTime(jsonObject.getString("interstitialInSearchEveryTime"));
                        AppSettings.getInstance().setInterstitialOnRtoCodes(jsonObject.getString("interstitialOnRTOCodes"));
                        AppSettings.getInstance().setInterstitialOnSearchAnother(jsonObject.getString("interstitialOnSearchAnother"));
                        AppSettings.getInstance().setInterstitialOnGoHome(jsonObject.getString("interstitialOnGoHome"));
                        AppSettings.getInstance().setBannerOnTop(jsonObject.getString("bannerOnTop"));
                        AppSettings.getInstance().setNewEnableWebview(jsonObject.getString("newEnableWebview"));
                        AppSettings.getInstance().setNewWebViewUrl(jsonObject.getString("newWebViewUrl"));
                        AppSettings.getInstance().setAppVersion(jsonObject.getString("appVersion"));
                        AppSettings.getInstance().setAppVersionMessage(jsonObject.getString("appVersionMessage"));
                        AppSettings.getInstance().setCaptchaPopup(jsonObject.getString("captchaPopup"));
                        AppSettings.getInstance().setEnableRtoCodes(jsonObject.getString("enableRTOCodes"));
                        AppSettings.getInstance().setSms1(jsonObject.getString("sms1"));
                        AppSettings.getInstance().setSms2(jsonObject.getString("sms2"));
                        AppSettings.getInstance().setSmsAddress(jsonObject.getString("smsaddress"));
                        AppSettings.getInstance().setWebViewUrl(jsonObject.getString("webViewUrl"));
                        AppSettings.getInstance().setCustomRating(jsonObject.getString("customeRating"));
                        AppSettings.getInstance().setVehicleNotFoundMessage(jsonObject.getString("vehicleNotFoundMessage"));
                        AppSettings.getInstance().setNoData(jsonObject.getString("noData"));
                        AppSettings.getInstance().setSiteDownMessage(jsonObject.getString("siteDownMessage"));
                        AppSettings.getInstance().setServerTimeOutDuration(jsonObject.getString("serverTimeOurDuration"));
                        AppSettings.getInstance().setRateAppAlertDelay(jsonObject.getString("rateAppAlertDelay"));

                        // appVersion must be an integer string. A non-numeric value throws
                        // NumberFormatException, which neither JSONException catch handles.
                        AppSettings.getInstance().setAppVersionCode(Integer.parseInt(AppSettings.getInstance().getAppVersion()));

                        AppSettings.getInstance().setUsedCaptcha(jsonObject.getString("usedCaptcha"));
                        AppSettings.getInstance().setEnableWebview(jsonObject.getString("enableWebview"));
                        AppSettings.getInstance().setOurApp10Link(jsonObject.getString("ourApp10Link"));
                        AppSettings.getInstance().setOurApp12Link(jsonObject.getString("ourApp12Link"));
                        // searchUrl briefly holds the encrypted ourApp12Link value. It is
                        // decrypted into vehicleUrl before searchUrl is overwritten below, so
                        // these steps must keep their order.
                        AppSettings.getInstance().setSearchUrl(jsonObject.getString("ourApp12Link"));
                        AppSettings.getInstance().setOurApp10Icon(jsonObject.getString("ourApp10icon"));
                        AppSettings.getInstance().setOurApp1Link(jsonObject.getString("ourApp1Link"));
                        AppSettings.getInstance().setOurApp1Icon(jsonObject.getString("ourApp1icon"));
                        AppSettings.getInstance().setOurApp2Link(jsonObject.getString("ourApp2Link"));
                        AppSettings.getInstance().setOurApp2Icon(jsonObject.getString("ourApp2icon"));
                        AppSettings.getInstance().setOurApp3Link(jsonObject.getString("ourApp3Link"));
                        AppSettings.getInstance().setOurApp3Icon(jsonObject.getString("ourApp3icon"));
                        AppSettings.getInstance().setOurApp4Link(jsonObject.getString("ourApp4Link"));
                        AppSettings.getInstance().setOurApp4Icon(jsonObject.getString("ourApp4icon"));
                        AppSettings.getInstance().setOurApp5Link(jsonObject.getString("ourApp5Link"));
                        AppSettings.getInstance().setOurApp5Icon(jsonObject.getString("ourApp5icon"));
                        AppSettings.getInstance().setOurApp6Link(jsonObject.getString("ourApp6Link"));
                        AppSettings.getInstance().setOurApp6Icon(jsonObject.getString("ourApp6icon"));
                        AppSettings.getInstance().setOurApp7Link(jsonObject.getString("ourApp7Link"));
                        AppSettings.getInstance().setOurApp7Icon(jsonObject.getString("ourApp7icon"));
                        AppSettings.getInstance().setOurApp8Link(jsonObject.getString("ourApp8Link"));
                        AppSettings.getInstance().setOurApp8Icon(jsonObject.getString("ourApp8icon"));
                        AppSettings.getInstance().setOurApp9Link(jsonObject.getString("ourApp9Link"));
                        AppSettings.getInstance().setOurApp9Icon(jsonObject.getString("ourApp9icon"));

                        // Runs only after the nine link and icon values above are stored, because
                        // it reads them back from AppSettings.
                        loadBanners();

                        // The decryption key is the base URL without its last two characters, so a
                        // 30-character base URL gives a 28-character key. A base URL shorter than
                        // two characters throws StringIndexOutOfBoundsException here.
                        String key = AppSettings.getInstance().getBaseUrl().substring(0, AppSettings.getInstance().getBaseUrl().length() - 2);

                        AppSettings.getInstance().setSearch1(jsonObject.getString("search1"));
                        AppSettings.getInstance().setSearch2(jsonObject.getString("search2"));
                        AppSettings.getInstance().setSearch3(jsonObject.getString("search3"));
                        AppSettings.getInstance().setSearch4(jsonObject.getString("search4"));
                        AppSettings.getInstance().setSearch5(jsonObject.getString("search5"));
                        AppSettings.getInstance().setSearch6(jsonObject.getString("search6"));
                        AppSettings.getInstance().setVahanMobile(jsonObject.getString("vahanMobile"));
                        AppSettings.getInstance().setVahanText(jsonObject.getString("vahanText"));

                        // Must read searchUrl while it still holds the encrypted ourApp12Link from
                        // above, before the next line replaces it.
                        AppSettings.getInstance().setVehicleUrl(new AesCipher().decrypt(AppSettings.getInstance().getSearchUrl(), key));

                        // searchUrl becomes the decrypted search1 followed by the plain
                        // ourApp10Link.
                        AppSettings.getInstance().setSearchUrl(new AesCipher().decrypt(AppSettings.getInstance().getSearch1(), key) + AppSettings.getInstance().getOurApp10Link());

                        // The encrypted ourApp12Link is replaced by the decrypted search2, using
                        // the same key.
                        AppSettings.getInstance().setOurApp12Link(new AesCipher().decrypt(AppSettings.getInstance().getSearch2(), key));

                        System.out.println("URL : " + AppSettings.getInstance().getSearchUrl());

                        dataLoaded = true;

                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        // Set last, so an exception anywhere above leaves the flag false and a
                        // later onResume fetches again.
                        AppSettings.getInstance().setConfigFetched(true);
                    } catch (JSONException e) {
                        // Only dismisses the dialog; the user gets no message when a key is
                        // missing.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    // Reached when the response body cannot be parsed as JSON at all.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Toast.makeText(getApplicationContext(), "Error Occured [Server's JSON response might be invalid]!", Toast.LENGTH_LONG).show();

                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Binds the nine banner slots to the ourApp1 to ourApp9 link and icon settings. Each slot
     * whose link is non-empty loads its icon into the matching ImageView, becomes visible and
     * opens its link on tap.
     */
    void loadBanners() {
        ImageLoader imageLoader = ImageLoader.getInstance();
        // Initializes the shared ImageLoader with its default configuration before any
        // displayImage call; this runs on every loadBanners call.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(HomeActivity.this));
        // All eighteen values must be non-null or no banner is shown at all, while an empty link
        // string hides only its own slot.
        if (AppSettings.getInstance().getOurApp1Link() != null && AppSettings.getInstance().getOurApp2Link() != null && AppSettings.getInstance().getOurApp3Link() != null && AppSettings.getInstance().getOurApp4Link() != null && AppSettings.getInstance().getOurApp5Link() != null && AppSettings.getInstance().getOurApp6Link() != null && AppSettings.getInstance().getOurApp7Link() != null && AppSettings.getInstance().getOurApp8Link() != null && AppSettings.getInstance().getOurApp9Link() != null &&
                AppSettings.getInstance().getOurApp1Icon() != null && AppSettings.getInstance().getOurApp2Icon() != null && AppSettings.getInstance().getOurApp3Icon() != null && AppSettings.getInstance().getOurApp4Icon() != null && AppSettings.getInstance().getOurApp5Icon() != null && AppSettings.getInstance().getOurApp6Icon() != null && AppSettings.getInstance().getOurApp7Icon() != null && AppSettings.getInstance().getOurApp8Icon() != null && AppSettings.getInstance().getOurApp9Icon() != null) {
            if (!AppSettings.getInstance().getOurApp1Link().equals("")) {
                bannerOne = (ImageView) findViewById(R.id.one);
                imageLoader.displayImage(AppSettings.getInstance().getOurApp1Icon(), bannerOne);


                if (bannerOne != null) {
                    bannerOne.setVisibility(View.VISIBLE);
                    bannerOne.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            // The link is read from AppSettings at tap time, so a newer fetch
                            // changes where an existing banner leads.
                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance().getOurApp1Link()));
                            startActivity(browse);
                        }
                    });
                }
            }
            // Slots two to nine repeat slot one's steps, each with its own view id and its own
            // link and icon pair.
            if (!AppSettings.getInstance().getOurApp2Link().equals("")) {
                bannerTwo = (ImageView) findViewById(R.id.two);
                imageLoader.displayImage(AppSettings.getInstance().getOurApp2Icon(), bannerTwo);


                if (bannerTwo != null) {
                    bannerTwo.setVisibility(View.VISIBLE);
                    bannerTwo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance().getOurApp2Link()));
                            startActivity(browse);
                        }
                    });
                }
            }
            if (!AppSettings.getInstance().getOurApp3Link().equals("")) {
                bannerThree = (ImageView) findViewById(R.id.three);
                imageLoader.displayImage(AppSettings.getInstance().getOurApp3Icon(), bannerThree);


                if (bannerThree != null) {
                    bannerThree.setVisibility(View.VISIBLE);
                    bannerThree.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance().getOurApp3Link()));
                            startActivity(browse);
                        }
                    });
                }
            }
            if (!AppSettings.getInstance().getOurApp4Link().equals("")) {
                bannerFour = (ImageView) findViewById(R.id.four);
                imageLoader.displayImage(AppSettings.getInstance().getOurApp4Icon(), bannerFour);


                if (bannerFour != null) {
                    bannerFour.setVisibility(View.VISIBLE);
                    bannerFour.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance().getOurApp4Link()));
                            startActivity(browse);
                        }
                    });
                }
            }
            if (!AppSettings.getInstance().getOurApp5Link().equals("")) {
                bannerFive = (ImageView) findViewById(R.id.five);
                imageLoader.displayImage(AppSettings.getInstance().getOurApp5Icon(), bannerFive);


                if (bannerFive != null) {
                    bannerFive.setVisibility(View.VISIBLE);
                    bannerFive.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance().getOurApp5Link()));
                            startActivity(browse);
                        }
                    });
                }
            }
            if (!AppSettings.getInstance().getOurApp6Link().equals("")) {
                bannerSix = (ImageView) findViewById(R.id.six);
                imageLoader.displayImage(AppSettings.getInstance().getOurApp6Icon(), bannerSix);


                if (bannerSix != null) {
                    bannerSix.setVisibility(View.VISIBLE);
                    bannerSix.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance().getOurApp6Link()));
                            startActivity(browse);
                        }
                    });
                }
            }
            if (!AppSettings.getInstance().getOurApp7Link().equals("")) {
                bannerSeven = (ImageView) findViewById(R.id.seven);
                imageLoader.displayImage(AppSettings.getInstance().getOurApp7Icon(), bannerSeven);


                if (bannerSeven != null) {
                    bannerSeven.setVisibility(View.VISIBLE);
                    bannerSeven.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance().getOurApp7Link()));
                            startActivity(browse);
                        }
                    });
                }
            }
            if (!AppSettings.getInstance().getOurApp8Link().equals("")) {
                bannerEight = (ImageView) findViewById(R.id.eight);
                imageLoader.displayImage(AppSettings.getInstance().getOurApp8Icon(), bannerEight);


                if (bannerEight != null) {
                    bannerEight.setVisibility(View.VISIBLE);
                    bannerEight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance().getOurApp8Link()));
                            startActivity(browse);
                        }
                    });
                }
            }
            if (!AppSettings.getInstance().getOurApp9Link().equals("")) {
                bannerNine = (ImageView) findViewById(R.id.nine);
                imageLoader.displayImage(AppSettings.getInstance().getOurApp9Icon(), bannerNine);


                if (bannerNine != null) {
                    bannerNine.setVisibility(View.VISIBLE);
                    bannerNine.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(AppSettings.getInstance().getOurApp9Link()));
                            startActivity(browse);
                        }
                    });
                }
            }
        }
    }

    public void fetchServerInfo() {
        // The request is sent with an empty parameter set, so the POST carries no form fields.
        RequestParams params = new RequestParams();
        requestServerInfo(params);
    }

    public boolean isConfigLoaded() {
        // Checks only two fields stored early in the parse. It can therefore be true even when a
        // later key aborted the parse and configFetched is still false.
        return AppSettings.getInstance().getNewEnableWebview() != null &&
                AppSettings.getInstance().getCaptchaPopup() != null;
    }

    public void openAdActivity() {
        // The caller sets an AppSettings pending flag, which AdActivity.openNextScreen reads once
        // the ad closes or fails. NoRegistration sets its flag right after this call; that works
        // because openNextScreen runs only from later ad callbacks.
        Intent intent = new Intent(this, AdActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Skips super, so back never closes this screen. Once config is present it opens
        // OurAppsActivity instead.
        if (isConfigLoaded()) {
            Intent intent = new Intent(this, OurAppsActivity.class);
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), "No internet connection! Please close the app", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // Published first so that other screens can reach this activity as soon as it is created.
        instance = this;

        NativeExpressAdView adView = (NativeExpressAdView) findViewById(R.id.nativeAdView);
        // The view is used unchecked, so the layout must contain nativeAdView.
        adView.loadAd(new AdRequest.Builder().build());

        // Created before fetchServerInfo below, which shows it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCancelable(false);


        viewAllText = (TextView) findViewById(R.id.viewall);
        viewAllText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer"));
                startActivity(i);
            }
        });

        RecentSearchStore.getInstance().register(HomeActivity.this);

        // Created here but registered only while the activity is resumed.
        receiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // subscribe to `global` topic to receive app wide
                    // notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                    logRegistrationId();

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    String message = intent.getStringExtra("message/n");

                    // The message is read from the extra under the literal key "message/n"; string
                    // concatenation shows "null" when that extra is absent.
                    Toast.makeText(getApplicationContext(), "Push notification: " + message, Toast.LENGTH_LONG).show();
                }
            }
        };

        logRegistrationId();

        // Skips the request when an earlier HomeActivity in this process already completed a
        // parse.
        if (!AppSettings.getInstance().isConfigFetched())
            fetchServerInfo();

        // Stored in a static field, so all instances share it.
        analytics = FirebaseAnalytics.getInstance(this);

        searchButton = (Button) findViewById(R.id.searchvehiclebutton);
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        if (isConfigLoaded()) {
                            // When newEnableWebview is "true", the search goes through AdActivity
                            // with searchAdPending set, and AdActivity then chooses WebViewCustom
                            // or MainActivity by captchaPopup. Otherwise the same captchaPopup
                            // choice is made here directly, without an ad.
                            if ((AppSettings.getInstance().getNewEnableWebview() != null && AppSettings.getInstance().getNewEnableWebview().equals("true"))) {
                                AppSettings.getInstance().setSearchAdPending(true);

                                Intent intent = new Intent(HomeActivity.this, AdActivity.class);
                                startActivity(intent);
                            } else if ((AppSettings.getInstance().getCaptchaPopup() != null && AppSettings.getInstance().getCaptchaPopup().equals("true"))) {
                                Intent intent = new Intent(HomeActivity.this, WebViewCustom.class);
                                intent.putExtra("url", AppSettings.getInstance().getEnableRtoCodes());
                                startActivity(intent);
                            } else {


                                Intent intent = new Intent(HomeActivity.this, MainActivity.class);
                                startActivity(intent);
                            }
                        } else {
                            Toast.makeText(getApplicationContext(), "No internet connection! Please close the app", Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // Any exception while routing is reported with the same toast as missing
                        // config.
                        Toast.makeText(getApplicationContext(), "No internet connection! Please close the app ", Toast.LENGTH_LONG).show();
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

    @Override
    protected void onPause() {
        // One unregister call removes the receiver from both filters registered in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // configFetched is set only when a response is parsed. On first launch, onCreate and this
        // call therefore each send a request before either reply arrives.
        if (!AppSettings.getInstance().isConfigFetched())
            fetchServerInfo();

        // The same receiver is registered once per action, and onReceive tells the two apart by
        // action string.
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("registrationComplete"));

        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, new IntentFilter("pushNotification"));

        NotificationUtils.clearNotifications(getApplicationContext());
    }
}
