/*
 * The screen where the user leaves Home: one button opens the developer's page on the Play Store,
 * and the other closes the app's activities.
 */
package com.telvato.dlinfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Shown when the user leaves Home: more apps of the developer, or exit.
 */
public class OurAppsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_our_apps);

        findViewById(R.id.moreapps).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This is the same page as HomeActivityTest.STORE_PAGE, which the tests compare
                // against.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
            }
        });
        findViewById(R.id.exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes this activity and every activity below it in the task, so the app
                // closes rather than returning to Home.
                finishAffinity();
            }
        });
    }
}
