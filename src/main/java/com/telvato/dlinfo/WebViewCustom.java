/*
 * Shows the page from the "url" extra inside the app, in a WebView that keeps followed links
 * inside the app.
 */
package com.telvato.dlinfo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Opens the page named by the "url" extra inside the app.
 */
public class WebViewCustom extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        WebView webView = (WebView) findViewById(R.id.webview);
        // Without a WebViewClient, clicking a link would hand the page to an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
