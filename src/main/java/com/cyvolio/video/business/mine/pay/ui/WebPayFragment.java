/*
 * Hosts a web payment flow inside the base web fragment's view and reports the outcome to the
 * hosting activity through result codes. MyWebViewClient inspects each URL the page navigates to,
 * putting any order id into an intent extra and finishing the activity with result 1000 when the
 * URL contains "result=success". When the first cashier page finishes loading, its URL is stored
 * in mUrl once, so back goes through the pages until that one and then finishes with result 999.
 * Load errors set the inherited mLoadError, which decides between the page and the error view.
 */
package com.cyvolio.video.business.mine.pay.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.BaseWebFragment;
import com.cyvolio.video.framework.logging.Log;

public class WebPayFragment extends BaseWebFragment {

    /**
     * Makes sure mUrl is replaced only by the first cashier page that finishes loading.
     */
    private boolean cashierPageSeen = false;
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.inflateView(inflater, container, savedInstanceState, R.layout.base_web_fragment);
	}
	
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initViewProperty() {
    	setTitle(R.string.open_member_fragment_title);
    	super.initViewProperty();
        // Set after the base setup, so this client is the one in place for the payment pages.
        mWebView.setWebViewClient(new MyWebViewClient());

    }
    
    @Override
    public boolean onBackPressed() {

        // User info is refreshed on every back press, before the fragment decides whether to
        // leave.
        UserManager.getInstance().refreshUserInfo();
        // While the current page is not the stored cashier page and history exists, back stays in
        // the web view; otherwise the activity finishes with result 999.
        if (!mUrl.equals(mWebView.getUrl()) && mWebView.canGoBack()) {
            if (mWebView.canGoBack()) {
            	mWebView.goBack();
            } else {
                getActivity().setResult(999);
                getActivity().finish();
            }
        } else {
            getActivity().setResult(999);
            getActivity().finish();
        }
        // Back is always consumed here, so the default back handling never runs.
        return true;
    }

    class MyWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(final WebView paramView, final String paramString) {
            Intent intent = new Intent();
            // Both spellings of the key are accepted; the extra is always stored under "orderid".
            if (paramString.contains("orderId") || paramString.contains("orderid")) {
                String orderId = parseOrderId(paramString);
                intent.putExtra("orderid", orderId);
            }
            // On success the activity finishes with result 1000 and the intent, which carries
            // "orderid" only if the URL had one; the URL is still loaded after that.
            if (paramString.contains("result=success")) {
                getActivity().setResult(1000, intent);
                getActivity().finish();
            }
            paramView.loadUrl(paramString);
            return true;
        }

        /**
         * Example: "…pay?orderId=123&result=success" splits into "…pay?" and "123&result=success",
         * the first "&" is at 3, so the result is "123"; with no "&" the whole tail is used. If
         * the key has no "=" or ends the URL, the second element is missing and the literal
         * "orderid" is returned.
         */
        private String parseOrderId(final String paramString) {
            String result = "orderid";
            String[] tmpString;
            try {
                if (paramString.contains("orderId")) {
                    tmpString = paramString.split("orderId=");
                } else {
                    tmpString = paramString.split("orderid=");
                }
                if (tmpString != null) {
                    // the order id may be the last parameter of the url
                    int end = tmpString[1].indexOf("&");
                    result = end >= 0 ? tmpString[1].substring(0, end) : tmpString[1];
                }
            } catch (Exception e) {
                Log.e(e.toString());
            }
            return result;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            if (mWebView != null) {
                if (mLoadError) {
                	mWebView.setVisibility(View.GONE);
                	mEmptyView.show();
                	mEmptyView.showError();
                } else {
                	mWebView.setVisibility(View.VISIBLE);
                    mEmptyView.hide();
                    // Any of three cashier pages can become the back target, but only the first
                    // one seen.
                    if (url.contains("cashier/ex_gateway_cashier.htm") && !cashierPageSeen) {
                        mUrl = url;
                        cashierPageSeen = true;
                    }
                    if (( url.contains("cashier/wapcashier_confirm_login.htm") || url.contains("cashier/wapcashier_login.htm"))
                    		&& !cashierPageSeen) {
                        mUrl = url;
                        cashierPageSeen = true;
                    }
                }
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mWebView != null) {
                // Recorded so the next onPageFinished shows the error view rather than the page.
                mLoadError = true;
                mWebView.setVisibility(View.GONE);
                mEmptyView.show();
                mEmptyView.showError();
            }
        }
    }
}
