/*
 * Screen with three buttons. Home and search close it and start an interstitial through
 * HomeActivity.instance with rtoAdPending or searchAdPending set, so AdActivity then returns to
 * HomeActivity or continues to the search screen. Contact us opens a mail composer and then closes
 * the screen. Home and search get listeners only if a HomeActivity instance existed when this
 * screen was created.
 */
package com.telvato.dlinfo;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.NativeExpressAdView;

public class NoRegistration extends AppCompatActivity {

    Button homeButton;
    Button contactUsButton;
    Button searchButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_registration);

        homeButton = (Button) findViewById(R.id.home);
        contactUsButton = (Button) findViewById(R.id.contactus);
        searchButton = (Button) findViewById(R.id.search);

        NativeExpressAdView adView = (NativeExpressAdView)findViewById(R.id.nativeAdView1);
        // The view is used unchecked, so the layout must contain nativeAdView1.
        adView.loadAd(new AdRequest.Builder().build());

        if (homeButton != null && HomeActivity.instance != null) {
            homeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // finish does not stop this method, so the ad still starts. rtoAdPending makes
                    // AdActivity route back to HomeActivity afterwards.
                    finish();
                    HomeActivity.instance.openAdActivity();
                    AppSettings.getInstance().setRtoAdPending(true);
                }
            });
        }

        if (contactUsButton != null) {
            contactUsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    // The subject includes MainActivity.vehicleNumber only when a MainActivity
                    // instance is set; otherwise a generic feedback subject is used.
                    if (MainActivity.currentInstance != null) {
                        i.setData(Uri.parse("mailto:feedback@apps.example?subject= DL Number : " + MainActivity.vehicleNumber));
                    } else {
                        i.setData(Uri.parse("mailto:feedback@apps.example?subject= Feedback : "));
                    }

                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException ex) {
                        Toast.makeText(NoRegistration.this, "No email app found", Toast.LENGTH_LONG).show();
                    }
                    finish();
                }
            });
        }

        if (searchButton != null && HomeActivity.instance != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HomeActivity.instance.openAdActivity();
                    // searchAdPending makes AdActivity route to WebViewCustom or MainActivity
                    // according to captchaPopup.
                    AppSettings.getInstance().setSearchAdPending(true);
                    finish();
                }
            });
        }
    }
}
