/*
 * Displays a web page named by the Action in the fragment arguments inside a WebView, handing
 * links outside its internal domain list to other apps. onAttach reads the Action; onCreateView
 * then injects the views, configures JavaScript, zoom, DOM storage and the user agent, and loads
 * either the URL saved in instance state or the Action's URL. For each navigation MyWebViewClient
 * checks whether the URL matches no internal domain or path entry and some app can view it; such
 * URLs are launched through an ACTION_VIEW intent posted on the main-thread handler. Load errors
 * map to an Error.Type and show a local error page, whose script reads its texts through
 * JavaScriptHandler and can retry the last real URL kept in mCurrentUrl.
 */
package com.fenravan.mobile.shopwise.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.SWApplication;
import com.fenravan.mobile.shopwise.SWUtils;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputValues;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.utils.Error;

import java.util.List;

public class BrowserFragment extends BaseFragment {

    public static final String URL = "URL";
    /**
     * Loaded after any load error; it is excluded both from the external-browser check and from
     * mCurrentUrl.
     */
    private static final String ERROR_PAGE_URL = "file:///android_asset/error.html";
    /**
     * Bound to the main looper; openExternalBrowser posts its intent launch here, and onPause
     * drops every pending post, so no external app starts once the screen has paused.
     */
    private final Handler handler = new Handler(SWApplication.getAppContext().getMainLooper());
    @InjectView(R.id.progressBar) ProgressBar mProgressBar;
    @InjectView(R.id.webview) WebView mWebView;

    /**
     * Holds the Action's title when it has one, otherwise the page title from onReceivedTitle;
     * getActionBarTitle returns it.
     */
    private String mTitle;

    /**
     * Last started URL other than the error page; retry reloads it and onSaveInstanceState stores
     * it under "url".
     */
    private String mCurrentUrl;

    /**
     * Set by onReceivedError before the error page loads; every JavaScriptHandler getter
     * dereferences it, so they need an error to have occurred first.
     */
    private Error.Type mErrorType;

    private class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // The progress bar may not be bound when callbacks arrive, so each use is
            // null-checked.
            if (mProgressBar != null) {
                mProgressBar.setProgress(newProgress);
            }
        }


        @Override
        public void onReceivedTitle(WebView view, String title) {
            // A title fixed by the Action wins; page titles only fill the action bar when the
            // Action gives none and an activity with an action bar is present.
            if (getActivity() != null && mAction.getTitle() == null && getActivity().getActionBar() != null) {
                mTitle = title;
                getActivity().getActionBar().setTitle(title);
            }
        }


    }


    private class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {

            // Returning true stops the WebView from loading the URL itself because it was handed
            // to another app; false lets the WebView load it.
            boolean openExternal = shouldOpenInExternalBrowser(url);
            if (openExternal) {
                openExternalBrowser(url, false);
            }
            return openExternal;
        }

        /**
         * When popStack is true the screen is also left after the launch, by popping one
         * back-stack entry or, when the stack is empty, finishing the activity.
         */
        private void openExternalBrowser(final String url, final boolean popStack) {

            // Only the fragment's own Action decides this; the local Action declared inside
            // shadows that field and only describes the home section to show.
            if(mAction.getCampaign() != null) {
                Action mAction = new Action();
                // user will have to navigate to home
                mAction.add(ActionTypeInputKey.ACTION, ActionTypeInputValues.ActionId.SHOW.toString());
                mAction.add(ActionTypeInputKey.SECTION, ActionTypeInputValues.SectionId.SECTION_HOME.toString());
                Navigation.go(getActivity(), getFragmentManager(), mAction, false);

            }
            // Posting defers the launch to the main looper; onPause can still cancel it, and the
            // isAdded check skips it if the fragment was detached before it ran.
            handler.post(new Runnable() {
                @Override
                public void run() {

                    if (!isAdded()) {
                        return;
                    }

                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(browserIntent);
                    if (popStack) {
                        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                            getActivity().getSupportFragmentManager().popBackStackImmediate();
                        } else {
                            getActivity().finish();
                        }
                    }
                }

            });
        }

        private boolean shouldOpenInExternalBrowser(String url) {
            // The error page is this screen's own; a link without a host or path (tel:, mailto:)
            // matches no entry.
            if (ERROR_PAGE_URL.equals(url)) {
                return false;
            }
            Uri uri = Uri.parse(url);
            String host = uri.getHost() != null ? uri.getHost() : "";
            String path = uri.getPath() != null ? uri.getPath() : "";
            // whiteListed starts true and turns false once any entry's domain occurs in the host,
            // or its non-empty path occurs in the path; so true means the URL matches no internal
            // entry. Example: entry {D, ""} with host "m.D" gives false and the page stays in the
            // WebView.
            boolean whiteListed = true;
            for (String[] webViewDomainList : SWApplication.INTERNAL_WEBVIEW_DOMAINS_AND_PATH) {
                whiteListed = whiteListed && !host.contains(webViewDomainList[0]);
                if (!TextUtils.isEmpty(webViewDomainList[1])) {
                    whiteListed = whiteListed && !path.contains(webViewDomainList[1]);
                }
            }

            // An external URL also needs at least one activity able to view it; when the returned
            // list is empty the URL stays in the WebView.
            List<ResolveInfo> browserList = SWUtils.activityListToHandle(getActivity(), Intent.ACTION_VIEW, Uri.parse(url));
            return whiteListed && (!browserList.isEmpty());
        }

        /**
         * Checked here too because loads started with loadUrl, such as the first one from
         * onCreateView, do not pass through shouldOverrideUrlLoading; an external URL then
         * launches with popStack true.
         */
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            boolean shouldOpenInExternalBrowser = shouldOpenInExternalBrowser(url);
            if (shouldOpenInExternalBrowser) {
                openExternalBrowser(url, true);
            } else {
                super.onPageStarted(view, url, favicon);
                setCurrentUrl(url);
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(ProgressBar.VISIBLE);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mProgressBar != null) {
                mProgressBar.setVisibility(ProgressBar.GONE);
            }
        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Not granting error ever
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // Timeout maps to TIME_OUT_ERROR, a failed host lookup to NETWORK_ERROR, and every
            // other code to API_ERROR.
            switch (errorCode) {
                case WebViewClient.ERROR_TIMEOUT:
                    mErrorType = Error.Type.TIME_OUT_ERROR;
                    break;
                case WebViewClient.ERROR_HOST_LOOKUP:
                    mErrorType = Error.Type.NETWORK_ERROR;
                    break;
                default:
                    mErrorType = Error.Type.API_ERROR;
                    break;
            }
            // Registered before loading the error page so its script can call retry and the text
            // getters; it is registered again on each error.
            view.addJavascriptInterface(new JavaScriptHandler(), "bridgeHandler");//name here is used in JS code
            view.loadUrl(ERROR_PAGE_URL);
        }

    }

    /**
     * Its methods are called from the error page's script, not on the UI thread, which is why
     * retry moves the reload onto the UI thread.
     */
    private class JavaScriptHandler {

        @JavascriptInterface
        public void retry() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mWebView != null) {
                        mWebView.loadUrl(mCurrentUrl);
                    }
                }
            });
        }

        @JavascriptInterface
        public String getTitle() {
            return getString(mErrorType.getMessageResId1());
        }

        @JavascriptInterface
        public String getDescription() {
            return getString(mErrorType.getMessageResId2());
        }

        @JavascriptInterface
        public String getIconUrl() {
            return "file:///android_res/drawable/" + getActivity().getResources().getResourceEntryName(mErrorType.getIconResId()) + ".png";
        }

    }

    /**
     * Stores the Action and its campaign under "ACTION" and "CAMPAIGN"; onAttach reads "ACTION"
     * back into the inherited mAction before onCreateView needs it.
     */
    public static BrowserFragment newInstance(Action mAction) {
        BrowserFragment f = new BrowserFragment();
        Bundle args = new Bundle();
        args.putSerializable("ACTION", mAction);
        args.putSerializable("CAMPAIGN", mAction.getCampaign());
        f.setArguments(args);
        return f;
    }

    @Override
    public String getActionBarTitle() {
        return mTitle;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mAction = (Action) getArguments().get("ACTION");
    }

    @Override
    public void onPause() {
        // Drops pending external-browser launches posted by openExternalBrowser.
        handler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public boolean needToTrack() {
        return true;
    }

    @Override
    public void setupPageView() {
        getAMPage().setName(getPageNameWithCampaign(mAction.getTitle()));
        getAMPage().setMainCategory("home");
        getAMPage().getPageCategories().add("other");
        setAMLocationParams();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String mUrl;
        // Fails fast when the Action carries no URL under ActionTypeInputKey.URL.
        if (getArguments() == null || mAction.getString(ActionTypeInputKey.URL) == null) {
            throw new IllegalStateException("An intent must be provided with a String in EXTRA_URL");
        }
        if (mAction.getTitle() != null) {
            mTitle = mAction.getTitle();
        }

        View view = inflater.inflate(R.layout.fragment_browser, null, false);
        ButterKnife.inject(this, view);

        mWebView.setWebViewClient(new MyWebViewClient());

        mWebView.setWebChromeClient(new MyWebChromeClient());

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setBuiltInZoomControls(true);
        // The pattern matches everything before the first "(" and replaces it, so "Mozilla/5.0
        // (Linux; ...)" becomes "Shopwise/<version> (Linux; ...)"; a user agent without "(" is
        // replaced whole.
        settings.setUserAgentString(settings.getUserAgentString().replaceFirst("^[^\\(]*", String.format("Shopwise/%s ", SWApplication.getVersionName())));

        // setDisplayZoomControls exists from API 11; it hides the on-screen zoom buttons while
        // pinch zoom stays on.
        if (Build.VERSION.SDK_INT >= 11) {
            settings.setDisplayZoomControls(false);
        }
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDomStorageEnabled(true);
        // A saved URL wins, so after recreation the last visited page reloads; a null saved value
        // falls back to the Action's URL.
        if (savedInstanceState != null && savedInstanceState.getString("url") != null) {
            mUrl = savedInstanceState.getString("url");
        } else {
            mUrl = mAction.getString(ActionTypeInputKey.URL);
        }

        if (!mUrl.startsWith("http://") && !mUrl.startsWith("https://")) {
            mUrl = "http://" + mUrl;
        }

        mWebView.loadUrl(mUrl);

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // May store null when no page has started yet; onCreateView then falls back to the
        // Action's URL.
        outState.putString("url", mCurrentUrl);
        super.onSaveInstanceState(outState);
    }

    public void goBack() {
        mWebView.goBack();
    }

    public boolean canGoBack() {
        return mWebView.canGoBack();
    }

    /**
     * Skipping the error page keeps retry and state restore pointed at the page that failed.
     */
    private void setCurrentUrl(final String url) {
        if (!ERROR_PAGE_URL.equals(url)) {
            mCurrentUrl = url;
        }
    }

    /**
     * Returns true only when the WebView history consumed the back press; false leaves it to the
     * caller.
     */
    @Override
    public boolean onBackPressed() {
        boolean goingBack = false;

        if (mWebView.canGoBack()) {
            mWebView.goBack();
            goingBack = true;
        }

        return goingBack;
    }
}
