/*
 * Shows either the changelog page or the feedback page in a WebView. The page is chosen by the URL
 * and title that newIntent puts into the launching intent. onCreate loads the URL when it exactly
 * matches one of the two constants and installs a WebViewClient for that page, which hides the
 * progress bar when loading finishes and decides which links load. A snackbar is shown once if
 * there is no network at creation time. The toolbar's up arrow starts MainActivity and finishes
 * this screen, and EventBus registration is held between onResume and onPause.
 */
package com.ralrovex.activities;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.ralrovex.base.BaseActivity;
import com.uberfables.ralrovex.keyboard.R;

import org.greenrobot.eventbus.EventBus;

public class WebActivity extends BaseActivity {
    public static String FEEDBACK_URL = "https://links.example/feedback";
    public static String CHANGELOG_URL = "https://links.example/changelog";
    /**
     * Extra keys shared by newIntent, onCreate and setupToolbar.
     */
    private static String EXTRA_URL = "URL";
    private static String EXTRA_TITLE = "TITLE";
    private View.OnClickListener undoClickListener;

    public static Intent newIntent(Context packageContext, String title, String url) {
        Intent intent = new Intent(packageContext, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changelog);
        final WebView changelogWebView = (WebView) findViewById(R.id.webView);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.pb_changelog);
        View snackBarView = findViewById(R.id.snackBar);
        setupToolbar();
        // The snackbar action calls through the undoClickListener field when it is clicked, so the
        // listener can be assigned after the snackbar is built and later replaced.
        final Snackbar snackbar = Snackbar
                .make(snackBarView, R.string.snackbar_text, Snackbar.LENGTH_LONG)
                .setAction(R.string.snackbar_action_undo, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        undoClickListener.onClick(v);
                    }
                });
        undoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                snackbar.dismiss();
            }
        };
        changelogWebView.getSettings().setJavaScriptEnabled(true);
        changelogWebView.getSettings().setAllowContentAccess(true);
        changelogWebView.getSettings().setAllowContentAccess(true);
        changelogWebView.getSettings().setAppCacheEnabled(true);
        // The URL extra must be present. Only an exact match with one of the two constants loads
        // anything; any other URL leaves the WebView empty.
        if (getIntent().getStringExtra(EXTRA_URL).equals(CHANGELOG_URL)) {
            changelogWebView.loadUrl(getIntent().getExtras().getString(EXTRA_URL));
            changelogWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The progress bar is hidden when a page finishes loading, and only if it is
                    // still showing.
                    if (progressBar != null && progressBar.isShown()) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is intercepted (true is returned) and loaded into this same
                    // WebView, except one fixed address, which is dropped so tapping it does
                    // nothing.
                    if (!url.equals("https://headwayapp.co/"))
                        view.loadUrl(url);
                    return true;
                }

                // API 21+ variant that applies the same rule to the request's URL.
                @TargetApi(21)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (!request.getUrl().toString().equals("https://headwayapp.co/"))
                        view.loadUrl(request.getUrl().toString());
                    return true;
                }
            });
        } else if (getIntent().getStringExtra(EXTRA_URL).equals(FEEDBACK_URL)) {
            changelogWebView.loadUrl(getIntent().getExtras().getString(EXTRA_URL));
            changelogWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (progressBar != null && progressBar.isShown()) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

                // On newer platforms, any link except the feedback URL itself loads in this
                // WebView.
                @TargetApi(21)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if (!request.getUrl().toString().equals(FEEDBACK_URL))
                        view.loadUrl(request.getUrl().toString());
                    return true;
                }

                // On platforms that use the string variant, all navigation from the feedback page
                // is blocked.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return true;
                }
            });

        }

        // Connectivity is checked only once, at creation.
        if (!isNetworkAvailable()) {
            snackbar.show();
        }

        // Replaces the listener assigned above; this one dismisses only if the snackbar is still
        // shown.
        undoClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (snackbar.isShown()) {
                    snackbar.dismiss();
                }
            }
        };
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Hides the first two items of the inherited menu.
        menu.getItem(0).setVisible(false);
        menu.getItem(1).setVisible(false);
        return true;
    }

    private void setupToolbar() {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(getIntent().getExtras().getString(EXTRA_TITLE));
            }
            // These calls are outside the null check; any exception they throw is caught below.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Up navigation starts MainActivity as a new activity and finishes this one.
                    startActivity(new Intent(WebActivity.this, MainActivity.class));
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * True only when there is an active network that reports itself connected.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

}
