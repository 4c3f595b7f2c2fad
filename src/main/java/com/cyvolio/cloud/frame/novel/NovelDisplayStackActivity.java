/*
 * Shows the online book stack page in a ThunderWebView, with a title bar whose right text opens
 * the bookshelf. onCreate sets the layout, attaches StackWebViewListener, loads the page and then
 * builds the title bar. Back hides the soft keyboard before finishing.
 */
package com.cyvolio.cloud.frame.novel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.commonview.TitleBarView;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.util.TaskEvents;
import com.cyvolio.cloud.web.core.ThunderWebView;

public class NovelDisplayStackActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = NovelDisplayStackActivity.class.getSimpleName();
	private final static String STACK_URL = "http://m.novels.example/v2/search/stack.html";

	private TitleBarView titleBar;
	private ThunderWebView webView;
	
	/**
	 * Created with the field, so it exists before initWebView attaches it.
	 */
	private final TaskEvents.MessageCallback webViewListener = new StackWebViewListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.novel_stack_activity_layout);
	    initViews();
	}

    private void initViews() {
		initWebView();
		initTitleBar();
	}

	private void initWebView() {
		webView = (ThunderWebView) findViewById(R.id.novel_stack_webview);
		webView.setMessageCallback(webViewListener);

		loadStackPage();
	}

	private void initTitleBar() {
		titleBar = new TitleBarView(this);
		titleBar.titleText.setText(getResources().getString(R.string.tv_show_stack));
		titleBar.rightText.setVisibility(View.VISIBLE);
		titleBar.rightText.setText(getResources().getString(R.string.tv_show_bookrack));
		titleBar.rightText.setTextAppearance(this, R.style.TextNovelBookRackTitle);
		titleBar.rightText.setTextColor(getResources().getColorStateList(R.drawable.text_appearance_entry_primary_title_selector));

		titleBar.titleText.setOnClickListener(this);
		titleBar.rightText.setOnClickListener(this);
	}

	private void loadStackPage() {
        // When offline the URL is not loaded, but refresh() is still called.
        if (NetworkUtil.isNetworkAvailable(this)) {
        	webView.loadUrl(STACK_URL);
        }
        webView.refresh();
	}

	@Override
	public void onResume() {
	    super.onResume();
	}

	@Override
	public void onPause() {
	    super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// The keyboard is hidden before finish, while the WebView still has a window token; flag 0
		// requests no extra behavior.
		hideKeyboard();
		finish();
	}

	/**
	 * 隐藏输入法键盘
	 */
	public void hideKeyboard(){
		InputMethodManager inputManager =
                (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(webView.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.titlebar_left:{
				onBackPressed();
				break;
			}
			case R.id.titlebar_right_1:{
				// Starts a new bookshelf activity without flags. The bookshelf's stack buttons
				// also start new stack activities, so the two screens can pile up on the back
				// stack.
				startActivity(new Intent(this, NovelDisplayBookRackActivity.class));
				break;
			}
			
		}
	}

}
