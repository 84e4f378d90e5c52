/*
 * Loads the page named by the launching intent into a WebView with JavaScript and DOM storage on.
 * Each page's address is copied into a text bar, and a progress bar shows while a page loads.
 * onCreate wires the toolbar, the bar and the WebView client before the first load. onBackPressed
 * then uses the mWebView field that onCreate set to step back through the page history before
 * leaving.
 */
package com.raltavia.oasis.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.raltavia.oasis.R;
import com.raltavia.oasis.utilities.constants.Constant;

/**
 * Shows one web page inside the app: the portal, support chat, the terminal's install page and
 * the other links the screens open. Extras: Constant.URL, the page to load, and
 * Constant.SHOW_ADDRESS_BAR, whether the address of the page shown is displayed above it.
 */
public class WebViewActivity extends LocalizationActivity {

    /**
     * Assigned in onCreate and read in onBackPressed, so back handling relies on onCreate having
     * run.
     */
    private WebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The up arrow closes the activity at once, while the back key first walks the page
        // history.
        toolbar.setNavigationOnClickListener(v -> finish());

        final TextView addressBar = findViewById(R.id.address_bar_txt);
        final ProgressBar progressBar = findViewById(R.id.progress_bar);
        // A missing extra reads as false, so the bar stays hidden unless the caller asks for it.
        boolean showAddressBar = getIntent().getBooleanExtra(Constant.SHOW_ADDRESS_BAR, false);
        addressBar.setVisibility(showAddressBar ? View.VISIBLE : View.GONE);

        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Runs for redirects and tapped links too, so the bar tracks the page actually
                // shown, not only the first URL.
                addressBar.setText(url);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
            }
        });

        String url = getIntent().getStringExtra(Constant.URL);
        // Set before loading so the requested address shows even before onPageStarted fires.
        addressBar.setText(url);
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
