/*
 * Asks the user to rate the app. "Rate now" records the rating in RecentSearchStore, then opens
 * MainActivity.playStoreUrl. "Later" only closes the screen, so the app may ask again.
 */
package com.telvato.dlinfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Asks the user to rate the app: "Rate now" opens the app's store page and is not asked again.
 */
public class RatingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);

        findViewById(R.id.ratenow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Recorded before the store opens, so it counts as rated even if the store page
                // never loads.
                RecentSearchStore.getInstance().setRated(RatingActivity.this);
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MainActivity.playStoreUrl)));
                finish();
            }
        });
        findViewById(R.id.later).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Records nothing, so hasRated stays false.
                finish();
            }
        });
    }
}
