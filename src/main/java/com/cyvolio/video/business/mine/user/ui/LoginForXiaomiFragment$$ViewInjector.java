/*
 * Binds the three views of the WebView login screen onto the fragment's package-visible fields by
 * resource id, and clears them again in reset. findRequiredView throws, using the given
 * description in its message, when an id is missing from the inflated layout.
 */
package com.cyvolio.video.business.mine.user.ui;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class LoginForXiaomiFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.cyvolio.video.business.mine.user.ui.LoginForXiaomiFragment target, Object source) {
    target.webView = (android.webkit.WebView) finder.findRequiredView(source, R.id.webview_xiaomi, "field 'webView'");
    target.viewLoading = (android.view.View) finder.findRequiredView(source, R.id.view_loading, "field 'viewLoading'");
    target.progressBar = (android.widget.ProgressBar) finder.findRequiredView(source, R.id.loading_progress, "field 'mProgressBar'");
  }

  /**
   * Nulls the same three fields that inject set, so the fragment no longer holds references to the
   * destroyed views.
   */
  public static void reset(com.cyvolio.video.business.mine.user.ui.LoginForXiaomiFragment target) {
    target.webView = null;
    target.viewLoading = null;
    target.progressBar = null;
  }
}
