/*
 * Runs a full-screen search page. onCreate wires the input, buttons, suggestion list and hot-key
 * bubbles. It then requests hot keys and pre-fills any "keyword" extra. While suggestEnabled is
 * set, typing leads to loadRelativeData, which cancels the previous suggestion request and sends a
 * new one whose reply reaches SearchIndexMessageHandler through handler. Picking a history row or
 * suggestion, or pressing submit, ends in search. search opens the web page, saves the key to
 * history and returns the mask to its hidden state. onResume and onPause switch the download
 * service between a fixed background limit and the user's setting.
 */
package com.cyvolio.cloud.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BaseActivity;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.core.AppContext;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.model.protocol.search.HotKeyRequest;
import com.cyvolio.cloud.model.protocol.search.HotKeyWord;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.util.UrlUtil;
import com.cyvolio.cloud.web.WebLauncher;
import com.cyvolio.cloud.web.core.JsInterface;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SearchIndexActivity extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private RelativeLayout topLayout;
	private View backButton;
	private TextView titleText;

	private RelativeLayout contentLayout;
	MyEditText searchEdit;
	TextView searchButton;
	TextView clearButton;

	private RelativeLayout maskLayout;
	private ImageView cancelButton;

	ListView suggestionList;
	SearchIndexAdapter suggestionAdapter;
	SearchAdapter historyAdapter;

	LinearLayout hotWordsLayout;
	HotKeyView hotKeyView;
	View hideView;

	/**
	 * Gates suggestion requests: cleared by search and by a pre-filled keyword, so setting text
	 * programmatically triggers no request, and set again by the clear button or enableSuggest.
	 */
	boolean suggestEnabled;

	/**
	 * Set whenever onCreate finds a launch intent, whether or not it carried a keyword.
	 */
	boolean fromIntent = false;

	public int selectedIndex = -1;

	List<HotKeyWord> suggestions = new ArrayList<HotKeyWord>();
	List<HotKeyWord> hotKeys = new ArrayList<HotKeyWord>();
	List<SearchItem> historyItems = new ArrayList<SearchItem>();
	/**
	 * Id of the last suggestion request, cancelled before the next one is sent; -1 before any
	 * request.
	 */
	int searchRequestId = -1;
	/**
	 * Incremented before each suggestion request and on every pause, so after a pause it differs
	 * from the token of any request already sent.
	 */
	int searchToken = Integer.MIN_VALUE;

	private MessageListener listener = new SearchIndexMessageHandler(this);

	
	/**
	 * Delivers hot-key, suggestion and history replies to SearchIndexMessageHandler.
	 */
	WeakListenerHandler handler = new WeakListenerHandler(this.listener);

	static final String tag = SearchIndexActivity.class.getSimpleName();

	/**
	 * The key travels as the "keyword" extra that onCreate reads back.
	 */
	public static void start(Activity act, String key) {
		Intent intent = new Intent(act, SearchIndexActivity.class);
		intent.putExtra("keyword", key);
		act.startActivity(intent);
		StatReporter2.reportSearchIndexStart(key);
	}

	static void loadRelativeData(SearchIndexActivity activity, String key) {
		// Does nothing while suggestEnabled is false, so the previous request stays in place.
		if (activity.suggestEnabled) {
			activity.searchToken++;
			int id = activity.searchRequestId;
			// Drop the previous suggestion request before sending a new one
			RequestQueue.getInstance().cancel(id);
			activity.searchRequestId = new HotKeyRequest(activity.handler,
					activity.searchToken).requestSearch(key);
		}
	}

	/**
	 * A null key becomes an empty string, so setSelection always gets a valid length.
	 */
	private void setSearchText(String key) {
		if (key == null) {
			key = "";
		}
		
		searchEdit.setText(key);
		// Puts the cursor after the last character.
		searchEdit.setSelection(key.length());
	}

	static void loadHistoryRecords(SearchIndexActivity activity) {
		List<SearchItem> list = SearchHistory.getInstance().getItems();
		Message msg = activity.handler.obtainMessage();
		// Message 20001 carries the history: arg1 is 1 when getItems returned null, and otherwise
		// arg1 is 0 with the list in obj.
		msg.what = 20001;
		if (list == null) {
			msg.arg1 = 1;
		} else {
			msg.arg1 = 0;
			msg.obj = list;
		}
		msg.sendToTarget();
	}

	// Takes eight random hot words and moves them to the end of the list.
	static List<HotKeyWord> pickRandomHotKeys(SearchIndexActivity activity) {
		List<HotKeyWord> picked = new ArrayList<HotKeyWord>();
		Random r = new Random();
		for (int i = 0; i < 8; i++) {
			// The hotKeys pool must hold at least eight words, or nextInt(0) throws once it
			// empties. The eight picked words move to the end of the list and remain eligible for
			// later picks.
			picked.add(activity.hotKeys.remove(r.nextInt(activity.hotKeys.size())));
		}
		activity.hotKeys.addAll(picked);
		return picked;
	}

	public final void enableSuggest() {
		this.suggestEnabled = true;
	}

	/**
	 * INIT, SEARCH, BACK and CANCEL_MASK hide the mask and cancel button; FOCUS and CLEAR show
	 * them; any other state leaves them unchanged.
	 */
	protected final void updateState(SearchState state) {
		switch (state) {
		case INIT:
		case SEARCH:
		case BACK:
		case CANCEL_MASK:
			this.maskLayout.setVisibility(View.GONE);
			this.cancelButton.setVisibility(View.GONE);
			break;

		case FOCUS:
		case CLEAR:
			maskLayout.setVisibility(View.VISIBLE);
			this.cancelButton.setVisibility(View.VISIBLE);
			break;

		default:
		}
	}

	protected final void search(String key, boolean type, String action, int stype) {
		// Rejects both empty and whitespace-only keys with the same toast.
		if (!UrlUtil.isEmpty(key) && !UrlUtil.isBlank(key)) {
			// Turned off before setSearchText so the text change does not send a suggestion
			// request.
			suggestEnabled = false;

			setSearchText(key);
			// When type is true, the hot-key page opens with the key instead of a search URL.
			if (type) {
				JsInterface.logForJS("start : " + System.currentTimeMillis());
				WebLauncher.prepare();
				DownloadService.getInstance();
				WebLauncher.launch(this, HotKeyRequest.buildHotKeyUrl(), key,
						action);
			} else {
				WebLauncher.prepare();
				DownloadService.getInstance();
				WebLauncher.launch(this, HotKeyRequest.buildSearchUrl(key, stype),  key,
						action);
			}

			DeviceInfo.hideSoftKeyboard(getBaseContext(), searchEdit);

			// Saves the text now in the box, which setSearchText has just set to key.
			SearchHistory.getInstance().insert(searchEdit.getText().toString(),
					System.currentTimeMillis(), stype);
		} else {
			ToastUtil.showToast(this, getResources().getString(
					R.string.search_empty_tips));
		}
		// Runs for both successful and rejected searches, so the mask is hidden either way.
		updateState(SearchState.SEARCH);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		default:
			// The outer switch has only a default branch, so every click is dispatched by this
			// inner switch on the view id.
			switch (view.getId()) {
			case R.id.search_cancel:
				DeviceInfo.hideSoftKeyboard(this, getCurrentFocus());
				searchEdit.clearFocus();
				updateState(SearchState.CANCEL_MASK);
				break;
			// Clearing turns suggestions back on and focuses the input. The empty text then goes
			// through the text watcher with suggestions enabled.
			case R.id.search_clear:
				suggestEnabled = true;
				setSearchText("");
				searchEdit.requestFocus();

				// After the mask is shown, the soft keyboard is requested with
				// InputMethodManager.SHOW_FORCED.
				updateState(SearchState.CLEAR);
				((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
						.showSoftInput(getCurrentFocus(), InputMethodManager.SHOW_FORCED);
				break;
			// Back in the header hides the keyboard first, then leaves as the back key would.
			case R.id.common_header_left:
				DeviceInfo.hideSoftKeyboard(this, getCurrentFocus());
				onBackPressed();
				break;
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_index);


		topLayout = (RelativeLayout) findViewById(R.id.search_top);
	    backButton = findViewById(R.id.common_header_left);
	    titleText = (TextView) findViewById(R.id.common_header_title);
	    backButton.setOnClickListener(this);
	    titleText.setText(R.string.Global_SearchIndex);

		contentLayout = (RelativeLayout) findViewById(R.id.tab_search);

		searchEdit = (MyEditText) findViewById(R.id.search_input);

		searchButton = (TextView) findViewById(R.id.search_submit);

		clearButton = (TextView) findViewById(R.id.search_clear);

		maskLayout = (RelativeLayout) findViewById(R.id.frame_mask);
		suggestionList = (ListView) findViewById(R.id.xllistview1);
		cancelButton = (ImageView) findViewById(R.id.search_cancel);
		cancelButton.setOnClickListener(this);

		// Submit, touch, text, editor, click and focus events on the input each have their own
		// listener holding this activity.
		searchButton.setOnClickListener(new SearchIndexSearchClickListener(this));

		searchEdit.setOnTouchListener(new SearchIndexTouchListener(this));

		searchEdit
				.addTextChangedListener(new SearchIndexTextWatcher(this,
						(byte) 0));

		searchEdit.setOnEditorActionListener(new SearchIndexEditorActionListener(
				this));
		searchEdit.setOnClickListener(new SearchIndexSubmitClickListener(this));

		searchEdit.setOnFocusChangeListener(new SearchIndexFocusListener(this));

		clearButton.setOnClickListener(this);
		clearButton.setVisibility(View.GONE);
		suggestionAdapter = new SearchIndexAdapter(this);
		suggestionList.setAdapter(suggestionAdapter);
		suggestionList.setOnItemClickListener(this);		
		suggestionList.setOnTouchListener(new SearchIndexScrollTouchListener(this));
		
		historyAdapter = new SearchAdapter(getApplicationContext());

		hotKeyView = (HotKeyView) findViewById(R.id.hotKeyBubble);
		hotWordsLayout = (LinearLayout) findViewById(R.id.hotwords_layout);
		hotWordsLayout.setVisibility(View.VISIBLE);
		TextView hotWordsText = (TextView) hotWordsLayout
				.findViewById(R.id.item_title_text);
		hotWordsText.setText(R.string.search_hotbubble_hotword_title);
		hideView = findViewById(R.id.hide);
		hideView.setVisibility(View.INVISIBLE);
		hideView.setOnClickListener(new SearchIndexHideClickListener(this));

		// Hot keys are requested once per creation, with no token, and reply through handler.
		HotKeyRequest request = new HotKeyRequest(this.handler, null);
		request.requestHotKeys();

		Intent intent = getIntent();
		if (intent != null) {
			String key = intent.getStringExtra("keyword");
			// Only a non-empty keyword pre-fills the box, and it does so with suggestions off so
			// no request is sent.
			fromIntent = true;
			if (key != null && !"".equals(key)) {
				suggestEnabled = false;
				setSearchText(key);
			}
		}
	
		// Starts with the mask and cancel button hidden.
		updateState(SearchState.INIT);
		
        // Must be set here, because onPause reads its speed limit settings.
        downloadSettings = AppContext.getInstance();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		boolean type = false;
		int stype = -1;
		String key = null;
				
		// History rows are recognised by the id of the clicked row view. With count 4, positions 0
		// to 2 open history entries and position 3 clears all history.
		if (view.getId() == R.id.dResHistoryLayoutItem) {
			int count = 0;
			if (historyAdapter != null) {
				count = historyAdapter.getCount();
			}
			if (position < count - 1) {
				SearchItem item = historyItems.get(position);
				if (item == null || "".equals(item.text)) {
					key = null;
					stype = -1;
				} else {
					key = item.text;
					stype = item.type;
				}
			} else {
				// The last row clears the search history
				if (position == count - 1) {
					historyAdapter.setItems(null);
					SearchHistory.getInstance().clear();
					DeviceInfo.clearSearchRecords(getApplicationContext());
				}				
			}
		} else if (suggestions != null && position < suggestions.size()) {
			// The word's hot value becomes stype. A word marked as clicked searches the box text
			// on the hot-key page; any other word searches its own key.
			HotKeyWord hotKeyWord = suggestions.get(position);
			stype = hotKeyWord.getHot();
			if (hotKeyWord.isClicked()) {
				type = true;
				key = searchEdit.getText().toString();
			} else {
				key = suggestions.get(position).getKey();
			}
		}

		// Empty keys, such as the clear-history row, start no search.
		if (key == null || "".equals(key))
			return;
		search(key, type, "associational_word", stype);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first takes focus off the input and only leaves the activity when the input has
			// no focus; the key is always consumed.
			if (searchEdit.hasFocus()) {
				searchEdit.clearFocus();
				ret = true;
			} else {
				onBackPressed();
				ret = true;
			}
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	public void onPause() {
		DownloadService downloadService = DownloadService.getInstance();
		if (downloadService != null) {
			// On leaving, the background download limit goes back to the user's speed setting, or
			// -1 when limiting is off.
			downloadService.setBackgroundLimit(downloadSettings.isLimitSpeed() ? downloadSettings.getLimitSpeed() : -1);
		}
		searchToken++;
		super.onPause();
	}

	@Override
	public void onResume() {
		DownloadService downloadService = DownloadService.getInstance();
		if (downloadService != null) {
			// While this page is in front, the background download limit is set to 50.
			DownloadService.getInstance().setBackgroundLimit(50);
		}
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}
	
	
	private AppContext downloadSettings;
	
}
