/*
 * Shows a web page in a ThunderWebView under a title bar. The root view is built once: initViews
 * wires the title bar and web view, and loadArguments reads the start source and url from the
 * extras, reports the page and loads it. Later resumes reload the page, pause and destroy are
 * passed on to the web view, and back first walks the web history.
 */
package com.cyvolio.cloud.frame.favorite;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.util.TaskEvents;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.cyvolio.cloud.web.BrowserUtil;
import com.cyvolio.cloud.web.core.ThunderWebView;

import java.io.Serializable;

public class FavoriteFragment extends BaseFragment implements View.OnClickListener {

	final private String tag = "FavoriteFragment";
	
	private View backButton;
	private ThunderWebView webView = null;
	private BrowserUtil.StartFromType startFrom = BrowserUtil.StartFromType.unknow;
    
    private String url = null;
    private boolean resumed = false;
    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	        // The title-bar back button finishes the host activity when mActivity is set.
	        case R.id.titlebar_left:{
	            if (mActivity != null) {
	                mActivity.finish();
	            }
	        }
	        break;
        default:
            break;
        }		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {
		// The root is kept across view recreations, so views are wired and the url loaded only on
		// the first call.
		if (mPageRoot == null) {
			mPageRoot = (ViewGroup) inflater.inflate(R.layout.favorite_main_fragment, container, false);

			initViews();
			loadArguments();
		}
		// Reset on every view creation so that the next onResume does not reload.
		resumed = false;
		ViewParent parent = mPageRoot.getParent();
		// A kept root may still be attached to its old container, and a view with a parent cannot
		// be added again, so it is detached first.
		if (parent != null && parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(mPageRoot);
		}
		return mPageRoot;
	}
	
	private void initViews() {
		View titleBar = findViewById(R.id.favoiite_group_title_bar);
		backButton = titleBar.findViewById(R.id.titlebar_left);
		TextView titleTextView = (TextView)titleBar.findViewById(R.id.titlebar_title);
		titleTextView.setText(R.string.favorite_title);
		
		webView = (ThunderWebView) findViewById(R.id.thunder_web_view);
		backButton.setOnClickListener(this);
    	webView.setMessageCallback(webListener);
    	
    	webView.setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.getSettings().setCacheMode(0);
		
    }
	
	private void loadArguments() {
		if(getExtras() != null) {
			
			Serializable s = getExtras().getSerializable(FavoriteActivity.KEY_START_FROM);
			// A missing or mistyped extra leaves startFrom as unknow.
			if(s instanceof BrowserUtil.StartFromType){
				startFrom = (BrowserUtil.StartFromType)s;
			}
			String url = getExtras().getString(FavoriteActivity.KEY_URL);
			// Zoom is turned off here whatever KEY_ZOOM holds.
			webView.setZoomEnabled(false);
			this.url = url;
			StatReporter.reportBrowserPageShow(url, startFrom);
			loadUrl(url);
		}
	}
    
    private void setShowState(ThunderWebView.CurrentShowState state){
    	// The instanceof test is false for null, so the call is skipped before initViews assigns
    	// the view.
    	if(webView instanceof ThunderWebView){
    		webView.setShowState(state);
    	}
    	
    }

	private void loadUrl(String url) {
		// For a null or empty url nothing loads and nothing is reported.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		
		setShowState(ThunderWebView.CurrentShowState.show_loading);
		// Focus is requested only when loadUrl reports success; the site visit is reported either
		// way.
		if(webView.loadUrl(url)){
			webView.requestFocus();
		}
		
		StatReporter.reportWebSiteGo(url);
	}
	
	@Override
	public void onResume() {
		Logger.d(tag, "onResume");
		super.onResume();
		webView.resume();
		// The first resume after onCreateView only resumes the view; each later one, such as
		// returning from another screen, also reloads.
		if(resumed) {
			webView.reload();
		}
		resumed = true;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		webView.pause();
	}
	
	@Override
	public void onDestroy() {
		
		// The web view is released before the fragment's own teardown.
		webView.release();
		super.onDestroy();
	}
	
	@Override
	public boolean onBackPressed() {
		// With history it goes back one page and consumes the key. Without history it reloads and
		// returns false, so the activity passes the key on to its default handling.
		if (webView.canGoBack() ) {
			webView.goBack();
		} else {
			webView.reload();
			return false;
    	}
		return true;
	}
	
    /**
     * Created with the instance, before onCreateView, so initViews can hand it to the web view.
     */
    private final TaskEvents.MessageCallback webListener = new WebListener(this);
    
}
