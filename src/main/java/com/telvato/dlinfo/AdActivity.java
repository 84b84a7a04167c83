/*
 * Shows one full-screen interstitial ad behind a blocking progress dialog, then closes itself and
 * starts the next screen. The next screen is chosen from pending-ad flags that the launching
 * screen set in the AppSettings singleton. onCreate builds the dialog and the ad and requests it;
 * the listener shows the ad once it has loaded. A failed load and a closed ad both call finish()
 * and then openNextScreen(). Back press closes the activity without routing anywhere.
 */
package com.telvato.dlinfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdActivity extends AppCompatActivity {

    InterstitialAd interstitialAd;
    ProgressDialog progressDialog;

    /**
     * Checks the flag groups in priority order and clears only the group that matched, so one ad
     * consumes one pending request. If no flag is set, nothing is started and the activity simply
     * ends. The callers run finish() first, so the started screen replaces this one instead of
     * returning to it.
     */
    public void openNextScreen() {

        if (AppSettings.getInstance().isSearchAdPending() || AppSettings.getInstance().isLaunchAdPending()) {
            AppSettings.getInstance().setSearchAdPending(false);
            AppSettings.getInstance().setLaunchAdPending(false);
            // With captchaPopup "true" the search goes to WebViewCustom with the enableRTOCodes
            // value as its "url" extra. Any other value goes to MainActivity, the same choice
            // HomeActivity's search button makes without an ad.
            if (AppSettings.getInstance().getCaptchaPopup().equals("true"))
            {
                Intent intent = new Intent(AdActivity.this, WebViewCustom.class);
                intent.putExtra("url", AppSettings.getInstance().getEnableRtoCodes());
                startActivity(intent);
            } else {
                Intent intent = new Intent(AdActivity.this, MainActivity.class);
                startActivity(intent);
            }
        } else if (AppSettings.getInstance().isRtoAdPending() || AppSettings.getInstance().isSearchAdEveryTimePending()) {
            AppSettings.getInstance().setRtoAdPending(false);
            AppSettings.getInstance().setSearchAdEveryTimePending(false);
            Intent intent = new Intent(AdActivity.this, HomeActivity.class);
            startActivity(intent);
        } else if (AppSettings.getInstance().isGoHomeAdPending()) {
            AppSettings.getInstance().setGoHomeAdPending(false);
            Intent intent = new Intent(AdActivity.this, SearchDetails.class);
            startActivity(intent);
        }
    }

    /**
     * Does nothing while interstitialAd is still null, so it must run after the ad is created and
     * its unit id set in onCreate.
     */
    public void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();

        if (interstitialAd != null && adRequest != null) {
            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_ad);

        // The dialog cannot be cancelled by the user and is dismissed only by one of the three ad
        // callbacks.
        progressDialog = new ProgressDialog(this);

        if (progressDialog != null) {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        interstitialAd = new InterstitialAd(AdActivity.this);
        if (interstitialAd != null) {
            interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
            loadAd();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (interstitialAd != null)
                        interstitialAd.show();
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "No Internet Connection!", Toast.LENGTH_LONG).show();

                    super.onAdFailedToLoad(errorCode);
                    finish();
                    openNextScreen();
                }

                @Override
                public void onAdClosed() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    finish();
                    openNextScreen();
                }
            });
        }
    }
}
