/*
 * Reads two intent extras: the title goes to the header, and the url is loaded last. Loading comes
 * after the WebViewClient and WebChromeClient are set, so the first page load already goes through
 * both.
 */
package com.brivivo;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.TextView;

import activities.CompatActivity;
import androidx.core.content.ContextCompat;

/**
 * A web page inside the app: the "title" extra over a WebView that loads the "url" extra. Links
 * stay in the WebView (InternalWebViewClient) and a "Loading N%" dialog shows the progress
 * (LoadingChromeClient). The back button closes the screen.
 */
public class UrlOpenActivity extends CompatActivity {

    public WebView webView;
    public TextView titleView;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_url_open);
        // Only the status bar colour is changed; the rest of the window keeps the theme.
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.primary2));

        titleView = findViewById(R.id.title);
        titleView.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.btn_back).setOnClickListener(view -> finish());

        webView = findViewById(R.id.web_view);
        webView.setWebViewClient(new InternalWebViewClient());
        webView.setWebChromeClient(new LoadingChromeClient(this));
        // Called after both clients are attached, so link handling and progress apply from the
        // first request.
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
