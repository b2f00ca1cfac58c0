/*
 * Binds the browser screen's web view and progress bar from an inflated view into the fragment's
 * fields, and clears both again; findRequiredView fails when either id is absent, naming the field
 * in its message.
 */
package com.fenravan.mobile.shopwise.base;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.ButterKnife;

import com.fenravan.mobile.shopwise.R;

public class BrowserFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.fenravan.mobile.shopwise.base.BrowserFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.webview, "field 'mWebView'");
    target.mWebView = (WebView) view;
    view = finder.findRequiredView(source, R.id.progressBar, "field 'mProgressBar'");
    target.mProgressBar = (ProgressBar) view;
  }

  /**
   * Nulls both fields, so code that can run afterwards, such as the progress callbacks, has to
   * check them for null.
   */
  public static void reset(com.fenravan.mobile.shopwise.base.BrowserFragment target) {
    target.mWebView = null;
    target.mProgressBar = null;
  }
}
