/*
 * Shows the mobile web sign-in page in a WebView and turns its login links into native calls:
 * Facebook and Google+ links start the YIDSessionManager social flows, and connect/login links go
 * to its email login. Success sets RESULT_OK and finishes the activity; failure hides the progress
 * view and shows an error dialog whose dismissal logs out. The dialog exists only between onStart
 * and onStop, so a failure reported while the activity is stopped shows nothing.
 */
package com.fenravan.mobile.shopwise.yid;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.base.BaseActivity;
import com.fenravan.mobile.shopwise.utils.Localization;
import com.fenravan.ypcity.YpCityManager;
import com.fenravan.ypcity.model.City;

public class YIDSignInActivity extends BaseActivity {

    /**
     * Intent extra; when non-empty, its text is shown in a snackbar once the screen is set up.
     */
    public static final String ALERT_MESSAGE = "ALERT_MESSAGE";

    private AlertDialog mAlert;
    private WebView mWebView;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sign_in);

        handler = new Handler();

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        mWebView = (WebView) findViewById(R.id.sign_in_webview);
        mWebView.setWebViewClient(new SignInWebViewClient());

        String webAppUserAgent = mWebView.getSettings().getUserAgentString();
        // Replaces everything before the first "(" with "Shopwise/", the app version name and a
        // space, keeping the device details; a user agent with no "(" is replaced whole.
        webAppUserAgent = webAppUserAgent.replaceFirst("^[^\\(]*", String.format("Shopwise/%s ", SWApplication.getVersionName()));
        mWebView.getSettings().setUserAgentString(webAppUserAgent);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setGeolocationEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);

        // A fresh start loads the sign-in URL; recreation restores the WebView's saved history
        // instead.
        if (savedInstanceState == null) {
            mWebView.loadUrl(buildSignInUrl());
        } else {
            mWebView.restoreState(savedInstanceState);
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra(ALERT_MESSAGE))) {
            // Posted to the main-thread queue so the snackbar appears after onCreate returns; it
            // shows again on every recreation, since the intent keeps the extra.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Snackbar.make(findViewById(android.R.id.content), getIntent().getStringExtra(ALERT_MESSAGE), Snackbar.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mWebView.saveState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Built on each start; dismissing it by any means logs out, clearing whatever state a
        // failed login left.
        AlertDialog.Builder b = new AlertDialog.Builder(this).setTitle(getString(R.string.login_error_title)).setMessage(R.string.login_error_message).setPositiveButton(getString(R.string.popup_ok), null);

        mAlert = b.create();
        mAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                YIDSessionManager.logout(YIDSignInActivity.this);
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Dropped on stop so LoginHandler shows nothing while the activity is not visible.
        mAlert = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;

        if (item.getItemId() == android.R.id.home) {
            finish();

            consumed = true;
        } else {
            consumed = super.onOptionsItemSelected(item);
        }

        return consumed;
    }

    @Override
    public void onBackPressed() {
        // Back walks the web history first and leaves the activity only when that history is
        // empty.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private void performFacebookLogin() {
        findViewById(R.id.sign_in_progress_bar).setVisibility(View.GONE);
        findViewById(R.id.sign_in_progress).setVisibility(View.VISIBLE);
        YIDSessionManager.facebookLogin(this, new LoginHandler());
    }

    private void performGooglePlusLogin() {
        findViewById(R.id.sign_in_progress).setVisibility(View.VISIBLE);
        findViewById(R.id.sign_in_progress_bar).setVisibility(View.VISIBLE);
        YIDSessionManager.googlePlusLogin(this, new LoginHandler());
    }

    private void performEmailLogin(String urlString) {
        findViewById(R.id.sign_in_progress).setVisibility(View.VISIBLE);
        findViewById(R.id.sign_in_progress_bar).setVisibility(View.VISIBLE);
        YIDSessionManager.emailLogin(this, urlString, new LoginHandler());
    }

    /**
     * The base URL comes from the app property, with the string resource as fallback; the result
     * is base/connect/signin?native_app=android, plus lat and lng when a current city is known.
     */
    private String buildSignInUrl() {
        Uri.Builder b = Uri.parse(SWApplication.getProperty("url_yp_mobile_web", getString(R.string.url_yp_mobile_web))).buildUpon();

        b.appendEncodedPath("connect/signin");
        b.appendQueryParameter("native_app", "android");

        City city = YpCityManager.get().getCurrentCity(this);
        if (city != null) {
            b.appendQueryParameter("lat", Double.toString(city.getLatitude()));
            b.appendQueryParameter("lng", Double.toString(city.getLongitude()));
        }

        return b.build().toString();
    }

    @Override
    public boolean needToTrack() {
        return true;
    }

    @Override
    public void setupPageView() {
        setAMLocationParams();
        getAMPage().setMainCategory("yid");
        getAMPage().getParams().put("#pg_lang#", Localization.getLanguage());
        setAMLocationParams();
        getAMPage().setName("yid_login");
    }

    private class SignInWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            // Checks run in this order on the whole URL, so any URL containing "facebook" goes to
            // the Facebook flow even if it also contains connect/login; returning true stops the
            // WebView from loading it.
            boolean consumed = true;

            if (urlString.contains("facebook")) {
                performFacebookLogin();
            } else if (urlString.contains("googleplus")) {
                performGooglePlusLogin();
            } else if (urlString.contains("connect/login")) {
                performEmailLogin(urlString);
            } else {
                // All other URLs get the default handling.
                consumed = super.shouldOverrideUrlLoading(view, urlString);
            }

            return consumed;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
        }

    }

    private class LoginHandler implements YIDSessionManager.YIDLoginHandler {

        @Override
        public void onSuccess() {
            // Callers that started this activity for a result receive RESULT_OK.
            setResult(Activity.RESULT_OK);
            finish();
        }

        @Override
        public void onFailure(Error yidError, Throwable error) {
            // Only the sign_in_progress view is hidden; the dialog shows only while mAlert exists.
            findViewById(R.id.sign_in_progress).setVisibility(View.GONE);

            if (mAlert != null) {
                mAlert.show();
            }
        }
    }

}
