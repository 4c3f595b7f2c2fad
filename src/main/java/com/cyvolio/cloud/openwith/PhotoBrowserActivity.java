/*
 * Full-screen gallery over a list of image paths passed in the intent, opening at a given index.
 * onCreate checks the list and the index, then wires the gallery to PhotoAdapter and to the title
 * and bottom bars. Selecting a page updates the position title and the gallery's first, last and
 * has-next flags, and tapping a page toggles the bars. The back button, the system back key and
 * the input checks all close the browser through finishWithResult, which reports whether save was
 * tapped and restores non-fullscreen window flags.
 */
package com.cyvolio.cloud.openwith;

import com.cyvolio.cloud.R;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.commonview.ListItemViews;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.openwith.view.XLCustomGallery;

import java.util.ArrayList;

public class PhotoBrowserActivity extends BaseActivity implements
		View.OnClickListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener,
		AdapterView.OnItemSelectedListener {

	private XLCustomGallery gallery = null;
	PhotoAdapter adapter = null;
	View toolbarView = null;
	private TextView refreshButton = null;
	View infoView = null;
	private ProgressBar progressBar = null;
	TextView statusText = null;
	private View headerView = null;
	private ListItemViews titleBar = null;
	private View footerView = null;
	private View saveButton = null;
	private boolean controlsVisible = true;
	protected int screenWidth = 0;
	protected int screenHeight = 0;
	private boolean shouldSave = false;
	/**
	 * Image paths from the intent's list extra; stays null when there is no intent.
	 */
	ArrayList<String> filePaths = null;
	private int startIndex = 0;
	String currentFile = null;

	@Override
	protected void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		if (intent != null) {
			startIndex = intent.getIntExtra("index", 0);
			filePaths = intent.getStringArrayListExtra("list");
			// A null or empty list, or an index outside 0 to size minus 1, closes the browser with
			// a toast; with 3 paths, index 3 is rejected.
			if (filePaths == null || filePaths.isEmpty()) {
				finishWithResult();
				ToastUtil
						.showToast(getApplicationContext(), getString(R.string.photo_browser_no_file));
			} else if (startIndex < 0 || startIndex >= filePaths.size()) {
				finishWithResult();
				ToastUtil
						.showToast(getApplicationContext(), getString(R.string.photo_browser_no_file));
			}
		}
		screenWidth = com.cyvolio.cloud.util.ToastUtil.getScreenWidth(this);
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getMetrics(metrics);
		screenHeight = metrics.heightPixels;
		this.adapter = new PhotoAdapter(this, this);
		setContentView(R.layout.photo_browser);
		gallery = (XLCustomGallery) findViewById(R.id.photo_brower_gallery);
		toolbarView = findViewById(R.id.photo_brower_LoadErrorPanel);
		refreshButton = ((TextView) findViewById(R.id.photo_brower_LoadErrorPanel_tipe));
		infoView = findViewById(R.id.photo_brower_ProgressPanel);
		progressBar = ((ProgressBar) findViewById(R.id.photo_brower_loading_progress));
		statusText = ((TextView) findViewById(R.id.photo_brower_loading_text));
		headerView = findViewById(R.id.photo_browser_header);
		titleBar = new ListItemViews(this);
		titleBar.backButton.setVisibility(View.VISIBLE);
		titleBar.subtitleText.setVisibility(View.INVISIBLE);
		footerView = findViewById(R.id.photo_browser_bottom_tool);
		saveButton = findViewById(R.id.photo_view_bottom_2);
		gallery.setAdapter(this.adapter);
		gallery.setOnItemClickListener(this);
		gallery.setOnItemSelectedListener(this);
		gallery.setScreenSize(screenWidth, this.screenHeight);
		gallery.setSelection(startIndex);
		refreshButton.setOnClickListener(this);
		titleBar.backButton.setOnClickListener(this);
		titleBar.subtitleText.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}

	/**
	 * Changes the load-error panel's visibility only when it differs; hiding uses GONE, so the
	 * panel gives up its layout space.
	 */
	void setToolbarVisible(boolean visible) {
		if (visible) {
			if (toolbarView.getVisibility() != View.VISIBLE) {
				toolbarView.setVisibility(View.VISIBLE);
			}
		} else if (toolbarView.getVisibility() == View.VISIBLE) {
			toolbarView.setVisibility(View.GONE);
		}
	}

	/**
	 * Showing the progress panel clears the status text; hiding uses INVISIBLE, so the panel keeps
	 * its space in the layout.
	 */
	void setInfoVisible(boolean visible) {
		if (visible) {
			if (infoView.getVisibility() != View.VISIBLE) {
				infoView.setVisibility(View.VISIBLE);
				if (infoView.getVisibility() == View.VISIBLE) {
					statusText.setText("");
				}
			}
		} else if (infoView.getVisibility() == View.VISIBLE) {
			infoView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
        // Fullscreen is set once the window is attached; finishWithResult undoes it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Routed through finishWithResult so that back also sets a result code.
	 */
	public void onBackPressed() {
		finishWithResult();
	}
	
	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case com.cyvolio.cloud.R.id.back_btn: // the title bar's back button
			finishWithResult();
			return;
		case R.id.photo_brower_LoadErrorPanel_tipe:
			// Refresh only redraws the adapter's pages.
			adapter.notifyDataSetChanged();
			return;
		case R.id.photo_view_bottom_2:
			// Save only records the choice; the result code carries it when the browser closes.
			shouldSave = true;
		}
	}

	private void finishWithResult() {
		// Result code 3 if save was tapped before closing, otherwise 4.
		if (shouldSave) {
			setResult(3);
		} else {
			setResult(4);
		}
		if (getWindow() != null) {
			// Drops fullscreen and sets force-not-fullscreen, clearing that flag first, before
			// finishing.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		finish();
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// The title shows a one-based position; position 2 of 5 paths reads 3/5.
		titleBar.titleText.setText(String.valueOf(position + 1) + "/"
				+ String.valueOf(filePaths.size()));
		// With one path, position 0 is both first and last with no next page; with 3 paths,
		// position 2 is last, and position 1 sets only has-next.
		if (position == 0) {
			gallery.setHasNext(filePaths.size() > 1);
			gallery.setAtFirst(true);
			gallery.setAtLast(filePaths.size() == 1);
		} else if (filePaths.size() == position + 1) {
			gallery.setHasNext(false);
			gallery.setAtLast(true);
			gallery.setAtFirst(false);
		} else {
			gallery.setHasNext(true);
			gallery.setAtLast(false);
			gallery.setAtFirst(false);
		}
	}

	public void onNothingSelected(AdapterView<?> parent) {

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Each tap on a page toggles the header and the footer together; controlsVisible tracks
		// their shared state.
		if (controlsVisible) {
			headerView.setVisibility(View.GONE);
			footerView.setVisibility(View.GONE);
			controlsVisible = false;
		}else{
			headerView.setVisibility(View.VISIBLE);
			footerView.setVisibility(View.VISIBLE);
			controlsVisible = true;
		}
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

	}
	
	/**
	 * A PhotoCallback bound to this activity, handed to scrollHelper as its listener.
	 */
	private final MessageListener pageListener = new PhotoCallback(this);
	final WeakListenerHandler scrollHelper = new WeakListenerHandler(pageListener);

}
