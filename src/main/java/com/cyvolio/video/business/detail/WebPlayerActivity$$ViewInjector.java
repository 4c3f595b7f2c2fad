/*
 * Binds the views of WebPlayerActivity's layout to its fields by resource id, and clears them
 * again. inject must run before the activity touches these fields, and reset sets all five back to
 * null.
 */
package com.cyvolio.video.business.detail;

import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class WebPlayerActivity$$ViewInjector {
  /**
   * Each lookup goes through findRequiredView, whose last argument names the target field for the
   * error it reports when the id is absent from source.
   */
  public static void inject(ButterKnife.Finder finder, WebPlayerActivity target, Object source) {
    target.mWebView = (WebView) finder.findRequiredView(source, R.id.webView, "field 'mWebView'");
    target.progressBar = (ProgressBar) finder.findRequiredView(source, R.id.webViewProgressBar, "field 'progressBar'");
    target.actionbar = (RelativeLayout) finder.findRequiredView(source, R.id.actionbar, "field 'actionbar'");
    target.homeBtn = (RelativeLayout) finder.findRequiredView(source, R.id.homeBtn, "field 'homeBtn'");
    target.titleBar = (TextView) finder.findRequiredView(source, R.id.title, "field 'titleBar'");
  }

  public static void reset(WebPlayerActivity target) {
    target.mWebView = null;
    target.progressBar = null;
    target.actionbar = null;
    target.homeBtn = null;
    target.titleBar = null;
  }
}
