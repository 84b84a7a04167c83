package com.telvato.dlinfo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import com.google.android.gms.ads.c_2;

public class AdActivity extends android.support.v7.app.e {

    com.google.android.gms.ads.g interstitialAd;
    ProgressDialog progressDialog;

    public void openNextScreen() {

        if (AppSettings.getInstance().isSearchAdPending() || AppSettings.getInstance().isLaunchAdPending()) {
            AppSettings.getInstance().setSearchAdPending(false);
            AppSettings.getInstance().setLaunchAdPending(false);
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

    public void loadAd() {
        c_2 adRequest = new c_2.a().a();

        if (interstitialAd != null && adRequest != null) {
            interstitialAd.a(adRequest);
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

        progressDialog = new ProgressDialog(this);

        if (progressDialog != null) {
            progressDialog.setMessage("Please wait...");
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        interstitialAd = new com.google.android.gms.ads.g(AdActivity.this);
        if (interstitialAd != null) {
            interstitialAd.a(getString(R.string.interstitial_full_screen));
            loadAd();
            interstitialAd.a(new com.google.android.gms.ads.a_2() {
                @Override
                public void a() {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (interstitialAd != null)
                        interstitialAd.a();
                }

                @Override
                public void a(int i) {
                    if (progressDialog != null)
                        progressDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "No Internet Connection!", Toast.LENGTH_LONG).show();

                    super.a(i);
                    finish();
                    openNextScreen();
                }

                @Override
                public void c() {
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
