/*
 * Runs a search page. Typing in the input asks for keyword suggestions and lists them, and an
 * empty input loads recent searches instead. Picking a suggestion or confirming the input opens a
 * browser page built from the keyword. Suggestion replies carry a sequence number, so only the
 * reply to the latest request is shown, and the request id lets the previous pending request be
 * cancelled. Results from the loaders come back as messages on a static handler whose listener
 * holds this fragment, and a small State set decides whether the mask and content layer are
 * visible.
 */
package com.cyvolio.cloud.search.ui;

import com.cyvolio.cloud.commonview.ToastType;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.common.KeywordValidator;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.frame.resourcegroup.ui.ResourceTabHostView;
import com.cyvolio.cloud.model.protocol.report.StatReporter;
import com.cyvolio.cloud.model.protocol.suggest.SearchSuggestion;
import com.cyvolio.cloud.model.protocol.suggest.SearchUrlBuilder;
import com.cyvolio.cloud.search.BigSearchContetFragment;
import com.cyvolio.cloud.search.BigSearchIndexActivity;
import com.cyvolio.cloud.search.SearchManager;
import com.cyvolio.cloud.search.SearchResult;
import com.cyvolio.cloud.search.SearchTabAdapter;
import com.cyvolio.cloud.search.SearchTabArgs;
import com.cyvolio.cloud.service.DownloadService;
import com.cyvolio.cloud.thirdpart.Constant;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.thunderutils.HandlerUtil;
import com.cyvolio.cloud.web.BrowserUtil;
import com.cyvolio.cloud.web.core.JsInterface;

import java.util.ArrayList;
import java.util.List;

public class BigSearchIndexFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {
	public static final int MSG_REQUEST_CODE = 101;
	public static final int MSG_SEARCH_ALARM = 1011;
	/**
	 * The "what" code of the message loadHotWords posts: arg1 is 1 when there are no recent
	 * results, or 0 with the result list in obj.
	 */
	public static final int MSG_HOT_WORDS = 20001;
	public static final String EXTRA_KEYWORD = "keyword";
	public static final String EXTRA_DOWNLOAD = "download";
	public static final String EXTRA_OUT = "out";
	private SearchTabAdapter tabAdapter;
	private RecommendAdapter suggestAdapter;
	/**
	 * Built in initViews with the same handler, so its results also arrive as messages to
	 * messageListener.
	 */
	SearchDataLoader fetchHandler;
	private RelativeLayout contentLayout;
	private ImageView maskView;
	ListView suggestList;
	EditText searchInput;
	ImageView searchButton;
	private ImageView backButton;
	/**
	 * Gates requestSuggestions. doSearch and loadInitialData set it to false before setKeyword, so
	 * the text change that setKeyword causes does not start a suggestion request.
	 */
	private boolean searching;
	private TabHost tabHost = null;
	List<SearchResult> hotResults = new ArrayList<SearchResult>();
	//suggestion中存放推荐关键字
	private List<SearchSuggestion> suggestions = new ArrayList<SearchSuggestion>();
	/**
	 * Id returned by SearchUrlBuilder.request for the suggestion request in flight. It is
	 * cancelled when a newer request starts or the text becomes empty, and is -1 before the first
	 * request.
	 */
	private int pendingRequestId = -1;
	/**
	 * Sequence number sent with each suggestion request and compared in onSuggestionsLoaded;
	 * replies tagged with any other number are dropped.
	 */
	int requestSeq = Integer.MIN_VALUE;
	private ImageView clearButton = null;
	/**
	 * resumed and pendingReload work together: once resumed is true, extras with "out" set mark a
	 * reload, and the next onResume posts MSG_RELOAD once and clears the mark.
	 */
	private boolean resumed = false;
	private boolean pendingReload = false;
	private final int MSG_RELOAD = 7001;
	private ViewPager tabPager;
	/**
	 * Declared before handler because field initializers run in order and the handler wraps this
	 * listener.
	 */
	private HandlerUtil.MessageListener messageListener = new SearchMessageListener(this);
	private HandlerUtil.StaticHandler handler = new HandlerUtil.StaticHandler(messageListener);
	public static void launch(Context context, String keyword, Bundle extras) {
		BigSearchIndexActivity.startWithKeyword(context, keyword, extras);
	}

	protected enum State {
		INIT, FOCUS, SEARCH, BACK, CLEAR, CANCEL_MASK
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept across calls, so views are built and initial data loaded only the
		// first time; later calls return the same view with its state.
		if (mPageRoot == null) {
			mPageRoot = (ViewGroup) inflater.inflate(
					R.layout.big_search_index_layout, container, false);
			initViews();
			loadInitialData();
			updateMaskVisibility(State.INIT);
			if (isShortcutSearch(getExtras())) {
				StatReporter.reportBigSearchIndex("launcher");
			} else {
				StatReporter.reportBigSearchIndex("thunder");				
			}
			
		}
		// A view can have only one parent; removing it from the old container prevents an
		// IllegalStateException when the caller adds it to a new one.
		final ViewParent parent = mPageRoot.getParent();
		if (parent != null && parent instanceof ViewGroup) {
			((ViewGroup) parent).removeView(mPageRoot);
		}

		return mPageRoot;
	}

	@Override
	public void setExtras(Bundle extras) {
		super.setExtras(extras);

		// Only acts after the first resume; on first creation the extras are read by
		// loadInitialData instead.
		if (resumed && getExtras() != null&&getExtras().getBoolean("out", false)) {
			pendingReload = true;
		}
	}
	
	private boolean isShortcutSearch(Bundle extras){
		if(null == extras){
			return false;
		}
		return "shortcut_search".equals(extras.getString(Constant.SHORTCUT_FROM));
	}

	/**
	 * Drops stale replies: typing "a" then "ab" sends numbers n+1 and n+2, so a late reply tagged
	 * n+1 fails the check. A null list becomes empty, and when site search is enabled a marker row
	 * is appended last. If the input was emptied meanwhile, the list is cleared so nothing shows
	 * under an empty box; the adapter receives the same list that onItemClick indexes.
	 */
	final void onSuggestionsLoaded(int reqSeq, List<SearchSuggestion> suggestions) {
		if (reqSeq != requestSeq)
			return;
		this.suggestions = suggestions;

		if (this.suggestions == null) {
			this.suggestions = new ArrayList<SearchSuggestion>();
		}
		if(SearchSuggestion.isSiteSearchEnabled()){
			SearchSuggestion spliteLine = new SearchSuggestion();
			spliteLine.setSiteSearch(true);
			this.suggestions.add(spliteLine);
		}
		if (!TextUtils.isEmpty(searchInput.getText())) {
			suggestList.setAdapter(suggestAdapter);
			suggestList.setOnItemClickListener(this);
		} else {
			this.suggestions.clear();
		}
		suggestAdapter.setSuggestItems(this.suggestions);
	}

	/**
	 * Tabs are set up first. The handler already exists from field initialization when
	 * fetchHandler is built, and each listener gets this fragment to call back into.
	 */
	private void initViews() {
				
		initTabs();
		suggestAdapter = new RecommendAdapter();
		contentLayout = (RelativeLayout) findViewById(R.id.big_search_content_layout);
		maskView = (ImageView) findViewById(R.id.big_search_mask);

		suggestList = (ListView) findViewById(R.id.big_search_relative);
		searchButton = (ImageView) findViewById(R.id.big_search_btn);
		backButton = (ImageView) findViewById(R.id.big_search_back_btn);
		backButton.setImageResource(R.drawable.favorite_icon_selector);

		suggestList.setAdapter(suggestAdapter);
		suggestList.setOnItemClickListener(this);
		clearButton = (ImageView) findViewById(R.id.big_search_addressinput_btn_cancel);
		searchInput = (EditText) findViewById(R.id.big_search_search_text);
		searchButton.setOnClickListener(new SearchButtonClickListener(this));
		fetchHandler = new SearchDataLoader(getApplicationContext(), handler);
		suggestList.setOnTouchListener(new SuggestListTouchListener(this));
		searchInput.setOnClickListener(new SearchInputClickListener(this));
		searchInput.setOnEditorActionListener(new SearchInputEditorActionListener(this));
		searchInput.setOnTouchListener(new SearchInputTouchListener(this));
		searchInput.setOnFocusChangeListener(new SearchInputFocusChangeListener(this));
		searchInput.addTextChangedListener(new SearchTextWatcher());
		maskView.setOnClickListener(new MaskClickListener(this));
		backButton.setOnClickListener(new BackButtonClickListener(this));
		clearButton.setOnClickListener(new ClearButtonClickListener(this));

	}

	/**
	 * Each tab gets its own Bundle with KEY_TYPE, so each BigSearchContetFragment instance knows
	 * which category it shows; the addTab order sets the tab order.
	 */
	private void initTabs() {
		tabHost = (TabHost) findViewById(R.id.big_search_tab_tabhost);
		tabHost.setup();
		tabPager = (ViewPager) findViewById(R.id.big_search_tab_pager);
		tabAdapter = new SearchTabAdapter(mActivity,getChildFragmentManager(),
				tabHost, tabPager, new TabSwitchListener(this), null);
		Bundle bundle = new Bundle();
		bundle.putString(SearchTabArgs.KEY_TYPE, SearchTabArgs.TYPE_MOVIE);
		ResourceTabHostView tabViewTmov = new ResourceTabHostView(mActivity,
				BrothersApplication.instance.getString(R.string.big_search_tab_movie));
		TabSpec tab_mov = tabHost.newTabSpec("mov").setIndicator(tabViewTmov);
		tabAdapter.addTab(tab_mov, BigSearchContetFragment.class, bundle,
				tabViewTmov);

		Bundle bundleTel = new Bundle();
		bundleTel.putString(SearchTabArgs.KEY_TYPE, SearchTabArgs.TYPE_TELEPLAY);
		ResourceTabHostView tabViewTel = new ResourceTabHostView(mActivity,
				BrothersApplication.instance
						.getString(R.string.big_search_tab_teleplay));
		TabSpec tab_tel = tabHost.newTabSpec("teleplay")
				.setIndicator(tabViewTel);
		tabAdapter.addTab(tab_tel, BigSearchContetFragment.class, bundleTel,
				tabViewTel);

		Bundle bundleVar = new Bundle();
		bundleVar.putString(SearchTabArgs.KEY_TYPE, SearchTabArgs.TYPE_VARIETY);
		ResourceTabHostView tabViewVar = new ResourceTabHostView(mActivity,
				BrothersApplication.instance
						.getString(R.string.big_search_tab_variety));
		TabSpec tab_var = tabHost.newTabSpec("variety")
				.setIndicator(tabViewVar);
		tabAdapter.addTab(tab_var, BigSearchContetFragment.class, bundleVar,
				tabViewVar);

		Bundle bundleAnime = new Bundle();
		bundleAnime.putString(SearchTabArgs.KEY_TYPE, SearchTabArgs.TYPE_ANIME);
		ResourceTabHostView tabViewAnime = new ResourceTabHostView(mActivity,
				BrothersApplication.instance.getString(R.string.big_search_tab_anime));
		TabSpec tab_anime = tabHost.newTabSpec("anime").setIndicator(
				tabViewAnime);
		tabAdapter.addTab(tab_anime, BigSearchContetFragment.class, bundleAnime,
				tabViewAnime);
	}

	/**
	 * INIT, CANCEL_MASK, BACK and SEARCH hide both views; FOCUS and CLEAR show both. There is no
	 * default branch, so any other value leaves visibility unchanged.
	 */
	protected void updateMaskVisibility(State state) {
		switch (state) {
		case INIT:
		case CANCEL_MASK:
		case BACK:
		case SEARCH:
			contentLayout.setVisibility(View.GONE);
			maskView.setVisibility(View.GONE);
			break;
		case FOCUS:
		case CLEAR:
			contentLayout.setVisibility(View.VISIBLE);
			maskView.setVisibility(View.VISIBLE);
			break;
		}

	}

	/**
	 * The position indexes the same list the adapter shows. For a list of two keywords plus the
	 * site-search marker, position 2 is the marker and searches the typed text without a type.
	 * Positions 0 and 1 search their own keyword with the suggestion's type. A null or empty
	 * keyword starts no search.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int type = -1;
		if (view.getId() != R.id.search_page_record_layout) {// 跳过搜索记录区域的点击
			// 1、读取keyword及是否是输入框
			boolean isInputText = false;
			
			String clickString = null;
			if (this.suggestions != null && position < this.suggestions.size()) {
				SearchSuggestion suggestion = this.suggestions.get(position);
				type = suggestion.getType();
				if (suggestion.isSiteSearch()) {
					isInputText = true;
					clickString = searchInput.getText().toString();
				} else{
					isInputText = false;
					clickString = this.suggestions.get(position).getKeyword();
				}
			}
			//2、执行搜索
			if (clickString != null && !"".equals(clickString))
				doSearch(clickString, isInputText, "associational_word",type);
		}
	}

	public void setSearching(boolean isSearching) {
		searching = isSearching;
	}

	public boolean isSearching() {
		return searching;
	}

	/**
	 * Reads at most 5 recent searches and posts them to the handler rather than touching views
	 * here.
	 */
	final void loadHotWords() {
		List<SearchResult> results = SearchManager.getInstance().getRecent(5);
		Message msg = handler.obtainMessage();
		msg.what = MSG_HOT_WORDS;
		if (results == null) {
			msg.arg1 = 1;
		} else {
			msg.arg1 = 0;
			msg.obj = results;
		}
		msg.sendToTarget();
	}

	/**
	 * Does nothing unless searching is true. The sequence number is raised before the builder is
	 * made, so the reply carries the new number.
	 */
	private void requestSuggestions(String keyword) {
		if (isSearching()) {
			requestSeq++;
			SearchUrlBuilder.cancel(pendingRequestId);
			SearchUrlBuilder urlBuilder = new SearchUrlBuilder(handler,
					requestSeq);
			pendingRequestId = urlBuilder.request(keyword);
		}
	}

	/**
	 * An empty or blank keyword only shows an alarm toast. Otherwise, input searches build the URL
	 * without a type and suggestions pass theirs, and then the keyboard is hidden and the search
	 * recorded. The mask is hidden in both cases.
	 */
	final void doSearch(String keyword, boolean isInput, String source, int type) {
		if(KeywordValidator.isEmpty(keyword) || KeywordValidator.isBlank(keyword)){
			ToastUtil.show(mActivity,ToastType.XLTOAST_TYPE_ALARM, getResources().getString(R.string.search_no_key));
		}
		else
		{	
			setSearching(false);
			setKeyword(keyword);
			if (isInput) {
				JsInterface.logForJS("start : " + System.currentTimeMillis());
				BrowserUtil.getInstance().openSearch(
						mActivity,
						SearchUrlBuilder.buildUrl(mActivity,
								DownloadService.getInstance(), keyword), keyword,
						source);
			} else {
				BrowserUtil.getInstance().openSearch(
						mActivity,
						SearchUrlBuilder.buildUrl(mActivity, DownloadService.getInstance(),
								keyword, type), keyword, source);
			}
			DeviceInfo.hideSoftInput(mActivity, searchInput);
			SearchManager.getInstance().addRecord(searchInput.getText().toString(), System.currentTimeMillis(), type); 
		}
		updateMaskVisibility(State.SEARCH);

		
	}

	/**
	 * Null becomes empty text. The cursor goes to the end: "abc" selects index 3.
	 */
	final void setKeyword(String keyword) {
		if (keyword == null)
			keyword = "";
		searchInput.setText(keyword);
		searchInput.setSelection(keyword.length());
	}

	/**
	 * Starts the initial request with no sequence number. A keyword from the extras is put in the
	 * box with searching off, so no suggestion request follows.
	 */
	private void loadInitialData() {
		SearchUrlBuilder sub = new SearchUrlBuilder(handler, null);
		sub.requestInitial();
		Bundle bundle = getExtras();
		if (bundle != null) {
			String keyword = bundle.getString(EXTRA_KEYWORD);
			if (keyword != null && !"".equals(keyword)) {
				setSearching(false);
				setKeyword(keyword);
			}
		}
	}

	/**
	 * When the input has focus, back only clears focus and reports the event as handled; otherwise
	 * it returns false so default back handling continues. The result of the super call is
	 * ignored.
	 */
	@Override
	public boolean onBackPressed() {
		super.onBackPressed();
		if (searchInput != null)
		{
			if (searchInput.hasFocus()) {
				searchInput.clearFocus();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
		resumed = true;

		if (pendingReload) {
			handler.obtainMessage(MSG_RELOAD).sendToTarget();
		}
		pendingReload = false;
	}

	private final class SearchTextWatcher implements TextWatcher {

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		/**
		 * Empty text cancels the pending request, empties the list, loads recent searches and
		 * hides the clear button. Any other text requests suggestions, which happens only while
		 * searching is true, and shows the clear button.
		 */
		public void afterTextChanged(Editable editable) {
			String text = editable.toString();
			if (TextUtils.isEmpty(text)) {
				SearchUrlBuilder.cancel(pendingRequestId);
				suggestAdapter.setSuggestItems(null);
				loadHotWords();
				clearButton.setVisibility(View.GONE);
			} else {
				requestSuggestions(text);
				clearButton.setVisibility(View.VISIBLE);
			}
		}
	}

	private final class RecommendAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<SearchSuggestion> suggestItems;

		public RecommendAdapter() {
			inflater = (LayoutInflater) mActivity
					.getSystemService(mActivity.LAYOUT_INFLATER_SERVICE);
			suggestItems = new ArrayList<SearchSuggestion>();
		}

		/**
		 * Keeps the list reference it is given, with null replaced by an empty list, then
		 * refreshes the view.
		 */
		public void setSuggestItems(List<SearchSuggestion> suggestItems) {
			if (suggestItems == null)
				suggestItems = new ArrayList<SearchSuggestion>();
			this.suggestItems = suggestItems;
			notifyDataSetChanged();
		}

		public int getCount() {
			return suggestItems.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses row views through the holder stored in the tag. For the site-search row, the span
		 * covers the site name: with the name "Foo", the text is 在"Foo"中搜索, indexOf gives 2, so
		 * characters 2 to 5 are coloured.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			RecommendViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.search_page_recommand_list_item, null);
				holder = new RecommendViewHolder();
				holder.icon = (ImageView) convertView.findViewById(R.id.rec_img);
				holder.title = (TextView) convertView
						.findViewById(R.id.rec_list_item);
				holder.typeText = (TextView) convertView.findViewById(R.id.rec_list_type);
				convertView.setTag(holder);
			} else {
				holder = (RecommendViewHolder) convertView.getTag();
			}
			SearchSuggestion suggestion = suggestItems.get(position);
			holder.typeText.setText(getTypeDesc(suggestion.getType()));
			holder.title.setGravity(Gravity.CENTER_VERTICAL);
			if (suggestion.isSiteSearch()) {
				String btdiggText = "在\"" + SearchSuggestion.getSiteName() + "\"中搜索";
				SpannableString strSpan = new SpannableString(btdiggText);
				int beginIndex = btdiggText.indexOf(SearchSuggestion.getSiteName());
				strSpan.setSpan(
						new ForegroundColorSpan(getResources().getColor(
								R.color.search_btdigg_foreground_color_span)),
						beginIndex, beginIndex + SearchSuggestion.getSiteName().length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

				holder.icon.setVisibility(View.VISIBLE);
				holder.title.setText(strSpan);
			} else {
				holder.icon.setVisibility(View.GONE);
				holder.title.setText(suggestion.getKeyword());
			}
			return convertView;
		}

		/**
		 * Types 1 to 4 map to string resources. Any other type returns null, which setText shows
		 * as empty.
		 */
		private String getTypeDesc(int type) {
			String text = null;
			switch (type) {
			case 1:
				text = getString(R.string.search_type_app);
				break;
			case 2:
				text = getString(R.string.search_type_media);
				break;
			case 3:
				text = getString(R.string.search_type_book);
				break;
			case 4:
				text = getString(R.string.search_type_pingshu);
				break;
			}
			return text;
		}
	}

	private final class RecommendViewHolder {
		public ImageView icon;
		public TextView title;
		public TextView typeText;
	}
}
