/*
 * Shows the user's play history as a paged list. onCreate wires the views and starts the first
 * load, and later pages come from footer clicks. Each finished page arrives in onHistoryLoaded,
 * which appends the items, clears the loading flag and hides the dialog. The loading flag keeps
 * one request in flight at a time, and loadedCount sets the next offset.
 */
package com.cyvolio.cloud.vod.playlist;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.commonview.dialog.CommonLoadingDialog;

import java.util.ArrayList;

public class VodHistoryActivity extends BaseActivity implements HistoryListener {
	private static final String TAG = VodHistoryActivity.class.getSimpleName();
	
	HistoryLoader loader = null;
	/**
	 * Backing list read directly by HistoryAdapter and ItemClickListener; entries are only
	 * appended.
	 */
	final ArrayList<HistoryItem> items = new ArrayList<HistoryItem>();
	private HistoryAdapter adapter = null;
	private ListView listView = null;
	private View backButton = null;
	private TextView titleView = null;
	
	private CommonLoadingDialog loadingDialog = null;
	
	private View footerView = null;
	/**
	 * Offset for the next page, equal to the total items received so far.
	 */
	private int loadedCount = 0;
	private boolean loading = false;
	
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
	private View.OnClickListener backClickListener = new BackClickListener(this);
	private View.OnClickListener footerClickListener = new FooterClickListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vod_history_layout);
		loader = new HistoryLoader(this);
		adapter = new HistoryAdapter(this);
		
		listView = (ListView) this.findViewById(R.id.history_list);
		backButton = this.findViewById(R.id.title_bar_back);
		titleView = (TextView) this.findViewById(R.id.title_bar_title);
		footerView = this.getLayoutInflater().inflate(R.layout.vod_history_footer, null);
		
		titleView.setText(R.string.vod_main_tab_history);
		backButton.setOnClickListener(backClickListener);
		footerView.setOnClickListener(footerClickListener);
		
		// The footer is added before setAdapter, the order older ListView implementations require.
		listView.addFooterView(footerView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		showLoadingDialog();
		loadHistory();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	final void loadHistory() {
		// Calls while a page is in flight are ignored, so repeated footer clicks cannot request
		// the same offset twice.
		if (loader instanceof HistoryLoader && !loading) {
			loading = true;
			loader.requestHistory(FilterType.ALL, loadedCount);
		}
	}
	
	final void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new CommonLoadingDialog(VodHistoryActivity.this);
			loadingDialog.setMessage(VodHistoryActivity.this.getString(R.string.vod_history_loading_txt));
		}

		loadingDialog.show();
	}

	@Override
	public final void onHistoryLoaded(int ret, int recordNum, ArrayList<HistoryItem> items) {
		loading = false;
		if (ret == 0) {
			// Example: with recordNum 45 and pages of 20, 20 and 5, the list holds 45 items after
			// the third page, so the footer is removed.
			loadedCount += items.size();
			this.items.addAll(items);
			if (this.items.size() >= recordNum) {
				listView.removeFooterView(footerView);
			}
			adapter.notifyDataSetChanged();
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
		else {
			// On failure loadedCount is unchanged, so the next footer click retries the same
			// offset.
			Context context = getApplicationContext();
			ToastType toastType = ToastType.XLTOAST_TYPE_NORMAL;
			ToastUtil.showToast(context, getString(R.string.vod_history_failed_txt));
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
		}
	}
}
