/*
 * Follows a "url" action into SecondaryActivity, then drives its WebViewClient by hand. Links on
 * the site's other-language host stay in the WebView. Other hosts, and tel: and mailto: links, are
 * handed to the system as ACTION_VIEW intents. A host lookup error loads the bundled error page,
 * and its bridgeHandler retry reloads the page that failed.
 */
package com.fenravan.mobile.shopwise.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fenravan.mobile.shopwise.R;
import com.fenravan.mobile.shopwise.base.MainActivity;
import com.fenravan.mobile.shopwise.base.SecondaryActivity;
import com.fenravan.mobile.shopwise.config.action.values.ActionTypeInputKey;
import com.fenravan.mobile.shopwise.navigation.Action;
import com.fenravan.mobile.shopwise.navigation.Navigation;
import com.fenravan.mobile.shopwise.testing.BackendRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

/** The browser screen of action "url". */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * The query string makes sure the URL is loaded exactly as given, parameters included.
     */
    private static final String PAGE = "http://shopwise-en.example/offers?id=7";

    @Test
    public void internalLinksStayOthersGoOutAndTheErrorPageRetries() throws Exception {
        Shell.returningUser(true);
        MainActivity main = Shell.startMain(Shell.launcher());
        Action action = new Action();
        action.add(ActionTypeInputKey.ACTION, "url");
        action.add(ActionTypeInputKey.URL, PAGE);
        Navigation.go(main, main.getSupportFragmentManager(), action, true);
        Shell.idle();
        SecondaryActivity browser = Shell.open(SecondaryActivity.class, Shell.started(main, SecondaryActivity.class));
        WebView webView = (WebView) browser.findViewById(R.id.webview);
        WebViewClient client = shadowOf(webView).getWebViewClient();
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        // The client is told the page started, the state in which a tapped link would arrive.
        client.onPageStarted(webView, PAGE, null);

        // false means the WebView loads the link itself, so the French host counts as internal.
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://shopwise-fr.example/aide/contact"));
        for (String outside : new String[]{"http://elsewhere.example/news/today", "tel:5145550100", "mailto:help@shopwise.example"}) {
            // A handler is installed for each outside URI first, so the ACTION_VIEW intent can
            // resolve to an activity.
            Shell.installHandler(new Intent(Intent.ACTION_VIEW, Uri.parse(outside)));
            assertTrue(outside, client.shouldOverrideUrlLoading(webView, outside));
            Shell.idle();
            Intent sent = shadowOf(browser).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sent.getAction());
            assertEquals(outside, sent.getDataString());
        }

        // ERROR_HOST_LOOKUP is reported for PAGE itself, the URL the retry must come back to.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "unreachable", PAGE);
        String errorPage = shadowOf(webView).getLastLoadedUrl();
        assertEquals("file:///android_asset/error.html", errorPage);
        client.onPageStarted(webView, errorPage, null);
        // The bridge is reached only through the registered interface, so retry is found by
        // reflection. setAccessible lets invoke work even when the bridge's class is not public.
        Object bridge = shadowOf(webView).getJavascriptInterface("bridgeHandler");
        Method retry = bridge.getClass().getMethod("retry");
        retry.setAccessible(true);
        retry.invoke(bridge);
        Shell.idle();
        // Retry reloads the failed PAGE rather than the error page, so the last loaded URL returns
        // to it.
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
    }
}
