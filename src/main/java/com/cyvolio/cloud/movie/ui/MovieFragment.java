/*
 * Drives the movie category screen, which has two tabs, "new" and "future", each a ListView inside
 * a swipeable ScrollLayout. Listing data lives in the shared MovieCache as one section per
 * category tag plus tab; currentSection looks sections up and mergeSection fills them with loaded
 * pages. Requests go out through RecomRequest carrying the fragment's handler, and taskRequest
 * holds the one listing request that cancelTask drops before the next is sent. onCreateView binds
 * the views and clears the cache. onResume then switches to the current tab, or requests the
 * top-movie list when no categories are cached. The scroll listeners call loadMore, which shows
 * the footer and asks for further pages until a section reports all loaded.
 */
package com.cyvolio.cloud.movie.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.app.ui.ScrollLayout;
import com.cyvolio.cloud.commonview.ListItemViews;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.frame.BaseFragment;
import com.cyvolio.cloud.frame.thunder.Node;
import com.cyvolio.cloud.frame.thunder.TaskRecord;
import com.cyvolio.cloud.frame.thunder.handler.RecomRequest;
import com.cyvolio.cloud.frame.thunder.handler.ThunderManager;
import com.cyvolio.cloud.frame.thunder.ui.SourceSelectDialog;
import com.cyvolio.cloud.member.login.ui.UserCenterDetailActivity;
import com.cyvolio.cloud.model.CinemaStore;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.movie.MovieCategory;
import com.cyvolio.cloud.movie.MovieItem;
import com.cyvolio.cloud.movie.MovieSection;
import com.cyvolio.cloud.movie.cache.MovieCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MovieFragment extends BaseFragment implements
		View.OnClickListener {
	/**
	 * Id of the first task record in CinemaStore when the view was created, or null when there was
	 * none. It is passed to the top-movie request and, under the condition in fetchPage, to
	 * category listings.
	 */
	private String firstTaskId = null;
	/**
	 * Together with currentTab this picks the cached section; both must be non-null for any
	 * section lookup or listing request.
	 */
	MovieCategory currentCategory;
	String currentTab;
	/**
	 * Latest listing or top-movie request; kept so cancelTask can cancel it by id.
	 */
	RecomRequest taskRequest;
	/**
	 * Loaded from the "firstclick" preference, which defaults to true.
	 */
	boolean firstClick;
	/**
	 * Loaded from the "showedguide" preference, which defaults to false. Once true, showList no
	 * longer shows the guide.
	 */
	private boolean showedGuide;
	Handler handler;
	SourceSelectDialog thunderUi;
	/**
	 * Titles are kept unique through addHistory and compared with String.equals.
	 */
	List<String> searchHistory = new ArrayList<String>();
	private View loadingView;
	private View errorView;
	private View tabBar;
	private TextView newTab;
	private TextView futureTab;
	private ScrollLayout scrollLayout;
	/**
	 * Each tab has its own adapter; refreshAdapter fills the new one with setMovieList and the
	 * future one with setOtherList.
	 */
	MovieListAdapter newAdapter;
	MovieListAdapter futureAdapter;
	ListView newList;
	ListView futureList;
	private View newEmptyView;
	private View futureEmptyView;
	/**
	 * Load-more footer for the new list; it stays hidden until loadMore shows it and is removed
	 * once the section is all loaded.
	 */
	View newFooter;
	TextView newFooterText;
	View newFooterProgress;
	/**
	 * Set true by loadMore when the new section is all loaded; from then on ListScrollListener
	 * requests no more pages.
	 */
	boolean newEnd;
	View futureFooter;
	TextView futureFooterText;
	View futureFooterProgress;
	boolean futureEnd;
	private Button guideButton;
	private View guideView;

	/**
	 * Scans the cached categories in order and returns the first whose tag equals the argument, or
	 * null for a null or unknown tag.
	 */
	static MovieCategory findCategory(String tag) {
		if (tag != null) {
			Iterator<MovieCategory> iterator = MovieCache.getInstance()
					.getCategories().iterator();
			while (iterator.hasNext()) {
				MovieCategory category = iterator.next();
				if (tag.equals(category.tag)) {
					return category;
				}
			}
		}
		return null;
	}

	static void showToast(MovieFragment fragment, int resId) {
		// Skips the toast when the fragment is detached, because Fragment.getString needs an
		// attached host.
		if (fragment.isAdded()) {
			ToastUtil.show(fragment.mActivity, fragment.getString(resId));
		}
	}

	/**
	 * Sends the same cinema operation three times with a final argument of 1, 2 and 3, each on its
	 * own request that is not tracked for cancelling. It then reports state 3 as "notbook" and
	 * state 2 as "book"; any other state reports nothing.
	 */
	static void setBookState(MovieFragment fragment, MovieItem item,
			int state) {
		new RecomRequest(fragment.handler).sendCinemaOp(item, state, 1);
		new RecomRequest(fragment.handler).sendCinemaOp(item, state, 2);
		new RecomRequest(fragment.handler).sendCinemaOp(item, state, 3);
		if (state == 3) {
			StatReporter2.report(item.id, "notbook", "movie_cat");
		} else if (state == 2) {
			StatReporter2.report(item.id, "book", "movie_cat");
		}
	}

	// Stores a loaded page into the cache, appending to an existing section
	static void mergeSection(MovieFragment fragment, MovieSection loaded) {
		// Nothing happens without a current category and tab. A missing section is filled with the
		// loaded object itself; an existing one gets its paging fields overwritten and the new
		// items appended.
		if (fragment.currentCategory != null && fragment.currentTab != null) {
			Map<String, MovieSection> sections = MovieCache.getInstance()
					.getSections();
			MovieSection section = sections.get(fragment.currentCategory.tag
					+ fragment.currentTab);
			if (section == null) {
				sections.put(fragment.currentCategory.tag + fragment.currentTab,
						loaded);
			} else {
				section.offset = loaded.offset;
				section.pageIndex = loaded.pageIndex;
				section.allLoaded = loaded.allLoaded;
				section.items.addAll(loaded.items);
			}
		}
	}

	static void fetchFirstPage(MovieFragment fragment, String category,
			String tab) {
		// Offset 0 and count 9, the same arguments switchTab uses for a first load.
		fragment.fetchPage(category, tab, 0, 9);
	}

	static void updateItemState(String videoId, int state) {
		MovieCache.getInstance().setItemState(videoId, state);
	}

	/**
	 * Any tracked request is cancelled first. With a null category or tab, firstTaskId is sent as
	 * it is. Otherwise it is looked up in currentSection(), not in the section named by the
	 * arguments, and null is sent unless that section holds it.
	 */
	final void fetchPage(String category, String tab, int offset, int count) {
		String firstId = null;
		MovieItem itemFound = null;
		cancelTask();
		if (category == null || tab == null) {
			firstId = this.firstTaskId;
		} else {
			String taskId = this.firstTaskId;
			MovieSection section = currentSection();
			if (taskId != null && section != null && section.items.size() > 0) {
				Iterator<MovieItem> iterator = section.items.iterator();
				while (iterator.hasNext()) {
					MovieItem item = iterator.next();
					if (item.id.equals(taskId)) {
						itemFound = item;
						break;
					}
				}
			}
			// the first task id is only sent when the section already holds it
			if (itemFound != null) {
				firstId = this.firstTaskId;
			}
		}
		// Replacing taskRequest makes this request the one the next cancelTask cancels.
		this.taskRequest = new RecomRequest(this.handler);
		this.taskRequest.requestCatMovies(6428521, category, tab, firstId,
				offset, count);
	}

	/**
	 * Nothing beyond the header update happens without a current category. A page is fetched only
	 * when needLoad is set and the section is missing, or is empty but not all loaded. A swipe
	 * skips snapToPage because the layout is already on the page; "new" is page 0 and "future"
	 * page 1.
	 */
	final void switchTab(String tab, boolean isSwipe, boolean needLoad) {
		this.currentTab = tab;
		updateTabs();
		if (!(this.currentCategory == null || this.currentTab == null)) {
			MovieSection section = currentSection();
			if (needLoad
					&& (section == null || (section.items.size() <= 0 && !section.allLoaded))) {
				fetchPage(this.currentCategory.tag, this.currentTab, 0, 9);
				showLoading();
			}
			if ("future".equals(tab)) {
				if (!isSwipe) {
					this.scrollLayout.snapToPage(1);
				}
				refreshAdapter();
			} else if ("new".equals(tab)) {
				if (!isSwipe) {
					this.scrollLayout.snapToPage(0);
				}
				refreshAdapter();
			}
		}
	}

	/**
	 * Replaces the contents of the cached list in place, so every holder of that list sees the new
	 * categories.
	 */
	public static void setCategories(List<MovieCategory> cats) {
		List<MovieCategory> categories = MovieCache.getInstance()
				.getCategories();
		categories.clear();
		categories.addAll(cats);
	}

	static void saveFirstClick(boolean firstClick) {
		// commit writes the preference synchronously on the calling thread.
		BrothersApplication
				.getContext()
				.getSharedPreferences("thundermovie", Context.MODE_PRIVATE)
				.edit().putBoolean("firstclick", firstClick).commit();
	}

	static void removeHistory(MovieFragment fragment, String title) {
		if (title != null) {
			fragment.searchHistory.remove(title);
		}
	}

	/**
	 * Cancels the tracked request, requests the top-movie list for taskId, which may be null, and
	 * shows the loading view.
	 */
	private void loadKeyword(String taskId) {
		cancelTask();
		this.taskRequest = new RecomRequest(this.handler);
		this.taskRequest.requestTopMovies(taskId);
		showLoading();
	}

	static void rebuildCache() {
		MovieCache.getInstance().rebuildSections();
	}

	/**
	 * Linear scan of the history; a null title is reported as absent.
	 */
	final boolean containsHistory(String title) {
		if (title != null) {
			Iterator<String> iterator = this.searchHistory.iterator();
			while (iterator.hasNext()) {
				if (iterator.next().equals(title)) {
					return true;
				}
			}
		}
		return false;
	}

	static List<MovieCategory> cachedCategories() {
		return MovieCache.getInstance().getCategories();
	}

	static void addHistory(MovieFragment fragment, String title) {
		if (title != null && !fragment.containsHistory(title)) {
			fragment.searchHistory.add(title);
		}
	}

	final void loadNextPage() {
		int offset = 0;
		MovieSection section = currentSection();
		// The next offset is pageIndex + 1 once the section has items, else 0. The count argument
		// is offset + 9; for example, pageIndex 0 gives offset 1 and count 10, and an empty
		// section gives 0 and 9. currentCategory must be non-null here, since its tag is read
		// without a check.
		if (!(section == null || section.items.size() == 0)) {
			offset = section.pageIndex + 1;
		}
		fetchPage(this.currentCategory.tag, this.currentTab, offset,
				(10 + offset) - 1);
	}

	// Shows the load-more footer and requests the next page, or drops the
	// footer once the current section is fully loaded
	static void loadMore(MovieFragment fragment) {
		MovieSection section = fragment.currentSection();
		MovieListAdapter adapter = "new".equals(fragment.currentTab) ? fragment.newAdapter
				: "future".equals(fragment.currentTab) ? fragment.futureAdapter
						: null;
		ListView list = null;
		if ("new".equals(fragment.currentTab)) {
			list = fragment.newList;
		} else if ("future".equals(fragment.currentTab)) {
			list = fragment.futureList;
		}
		// Nothing happens unless the section exists and the tab is "new" or "future". An
		// all-loaded section gets its footer removed, an "all loaded" toast shown and its end flag
		// set. Otherwise the footer switches to its loading state and the next page is requested.
		if (!(section == null || adapter == null || list == null)) {
			if ("new".equals(fragment.currentTab)) {
				if (section.allLoaded) {
					fragment.newList.removeFooterView(fragment.newFooter);
					ToastUtil.show(BrothersApplication.instance,
							BrothersApplication.getContext().getString(
									R.string.allloaded));
					fragment.newEnd = true;
					return;
				}
				fragment.newFooter.setVisibility(View.VISIBLE);
				fragment.newFooterProgress.setVisibility(View.VISIBLE);
				fragment.newFooterText.setText(BrothersApplication
						.getContext().getString(R.string.loadingmore));
				fragment.loadNextPage();
			} else if ("future".equals(fragment.currentTab)) {
				if (section.allLoaded) {
					fragment.futureList.removeFooterView(fragment.futureFooter);
					ToastUtil.show(BrothersApplication.instance,
							BrothersApplication.getContext().getString(
									R.string.allloaded));
					fragment.futureEnd = true;
					return;
				}
				fragment.futureFooter.setVisibility(View.VISIBLE);
				fragment.futureFooterProgress.setVisibility(View.VISIBLE);
				fragment.futureFooterText.setText(BrothersApplication
						.getContext().getString(R.string.loadingmore));
				fragment.loadNextPage();
			}
		}
	}

	private void cancelTask() {
		if (this.taskRequest != null) {
			// The request is cancelled by its id in the shared RequestQueue.
			RequestQueue.getInstance().cancel(this.taskRequest.requestId);
		}
	}

	/**
	 * Binds only the visible tab's adapter to the current section and notifies it; any other tab
	 * value changes nothing.
	 */
	final void refreshAdapter() {
		if ("new".equals(this.currentTab)) {
			this.newAdapter.setMovieList(currentSection());
			this.newAdapter.notifyDataSetChanged();
		} else if ("future".equals(this.currentTab)) {
			this.futureAdapter.setOtherList(currentSection());
			this.futureAdapter.notifyDataSetChanged();
		}
	}

	private void showLoading() {
		this.loadingView.setVisibility(View.VISIBLE);
		// INVISIBLE rather than GONE keeps the list area's layout space while loading.
		this.scrollLayout.setVisibility(View.INVISIBLE);
		this.errorView.setVisibility(View.GONE);
	}

	/**
	 * A null tab hides the tab bar. The selected tab is marked selected and sized 16sp, and the
	 * other is deselected and sized 14sp.
	 */
	private void updateTabs() {
		if (this.currentTab == null) {
			this.tabBar.setVisibility(View.GONE);
		} else if ("new".equals(this.currentTab)) {
			this.tabBar.setVisibility(View.VISIBLE);
			this.newTab.setSelected(true);
			this.newTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
			this.futureTab.setSelected(false);
			this.futureTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
		} else if ("future".equals(this.currentTab)) {
			this.tabBar.setVisibility(View.VISIBLE);
			this.newTab.setSelected(false);
			this.newTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
			this.futureTab.setSelected(true);
			this.futureTab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
		}
	}

	final MovieSection currentSection() {
		// The key is tag plus tab; for example, tag "a" and tab "new" give "anew". The result is
		// null when either part is missing or nothing is cached under that key.
		return (this.currentCategory == null || this.currentTab == null) ? null
				: MovieCache.getInstance().getSections()
						.get(this.currentCategory.tag + this.currentTab);
	}

	/**
	 * Clears only the in-memory flag and always returns false; the stored preference is written
	 * only by saveFirstClick.
	 */
	static boolean clearFirstClick(MovieFragment fragment) {
		fragment.firstClick = false;
		return false;
	}

	public final void showList() {
		this.scrollLayout.setVisibility(View.VISIBLE);
		this.loadingView.setVisibility(View.GONE);
		this.errorView.setVisibility(View.GONE);
		// The guide overlay appears only the first time the list is shown, and that fact is saved
		// so later sessions skip it.
		if (!this.showedGuide) {
			this.guideView.setVisibility(View.VISIBLE);
			this.showedGuide = true;
			BrothersApplication
					.getContext()
					.getSharedPreferences("thundermovie",
							Context.MODE_PRIVATE).edit()
					.putBoolean("showedguide", true).commit();
		}
	}

	public final void showError() {
		this.errorView.setVisibility(View.VISIBLE);
		// With a network the generic page-error text and image are shown, without one the
		// no-network pair. In both cases the retry button is wired to onClick.
		if (NetworkUtil.isNetworkConnected(BrothersApplication.getContext()
				.getApplicationContext())) {
			((TextView) this.errorView.findViewById(R.id.error_text))
					.setText(R.string.pageerrortext1);
			((ImageView) this.errorView.findViewById(R.id.error_image))
					.setImageResource(R.drawable.cry_error);
		} else {
			((TextView) this.errorView.findViewById(R.id.error_text))
					.setText(R.string.pageerrortext);
			((ImageView) this.errorView.findViewById(R.id.error_image))
					.setImageResource(R.drawable.cry_nowifi);
		}
		((TextView) this.errorView.findViewById(R.id.bt_error_retry))
				.setOnClickListener(this);
		this.loadingView.setVisibility(View.GONE);
		// The scroll layout stays visible beneath the error view.
		this.scrollLayout.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onBackPressed() {
		// 0 is View.VISIBLE: back first closes a visible guide, and the press is always reported
		// as handled.
		if (this.guideView.getVisibility() == 0) {
			this.guideView.setVisibility(View.GONE);
		} else {
			this.mActivity.onBackPressed();
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			cancelTask();
			onBackPressed();
			break;
		case R.id.header_icon:
			UserCenterDetailActivity.start(getActivity());
			break;
		// Retry mirrors onResume. It defaults to the first category on the new tab and switches
		// with loading, or requests top movies when no categories are cached.
		case R.id.bt_error_retry:
			cancelTask();
			List<MovieCategory> categories = MovieCache.getInstance()
					.getCategories();
			if (categories.size() > 0) {
				if (this.currentCategory == null || this.currentTab == null) {
					this.currentCategory = categories.get(0);
					this.currentTab = "new";
				}
				switchTab(this.currentTab, false, true);
				break;
			}
			updateTabs();
			loadKeyword(this.firstTaskId);
			break;
		// Tab taps cancel the pending request before switching, so only the new tab's load stays
		// tracked.
		case R.id.movie_tab_new:
			cancelTask();
			switchTab("new", false, true);
			break;
		case R.id.movie_tab_future:
			cancelTask();
			switchTab("future", false, true);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		this.mPageRoot = (ViewGroup) LayoutInflater.from(this.mActivity)
				.inflate(R.layout.page_movie, null);
		ListItemViews listItem = new ListItemViews(this.mPageRoot);
		listItem.backButton.setVisibility(View.VISIBLE);
		listItem.backButton.setImageResource(R.drawable.commontitle_back_selector);
		listItem.backButton.setOnClickListener(this);
		listItem.titleText.setText(R.string.common_menu_movie);
		listItem.icon.setVisibility(View.VISIBLE);
		listItem.icon.setImageResource(R.drawable.commontitle_usercenter_selector);
		listItem.icon.setOnClickListener(this);
		this.loadingView = findViewById(R.id.movie_loading);
		this.errorView = findViewById(R.id.movie_error);
		this.tabBar = findViewById(R.id.movie_header_tabs);
		this.newTab = (TextView) findViewById(R.id.movie_tab_new);
		this.newTab.setOnClickListener(this);
		this.futureTab = (TextView) findViewById(R.id.movie_tab_future);
		this.futureTab.setOnClickListener(this);
		this.scrollLayout = (ScrollLayout) findViewById(R.id.movie_scrollLayout);
		this.scrollLayout.setOnIndexSelectedListener(new ScrollSnapListener(
				this));
		this.newList = (ListView) findViewById(R.id.movie_new_list);
		this.newList.setOnScrollListener(new ListScrollListener(this));
		this.futureList = (ListView) findViewById(R.id.movie_future_list);
		this.futureList.setOnScrollListener(new FutureScrollListener(this));
		// Each list gets its own footer, hidden at first and added before setAdapter, which older
		// ListView versions require.
		this.newFooter = LayoutInflater.from(this.mActivity).inflate(
				R.layout.layout_news_loadmore, null);
		this.newFooter.setVisibility(View.GONE);
		this.newFooterProgress = this.newFooter.findViewById(R.id.load_more);
		this.newFooterText = (TextView) this.newFooter
				.findViewById(R.id.loading_text);
		this.newList.addFooterView(this.newFooter);
		this.newEmptyView = findViewById(R.id.movie_new_loading);
		this.newList.setEmptyView(this.newEmptyView);
		this.futureFooter = LayoutInflater.from(this.mActivity).inflate(
				R.layout.layout_news_loadmore, null);
		this.futureFooter.setVisibility(View.GONE);
		this.futureFooterProgress = this.futureFooter
				.findViewById(R.id.load_more);
		this.futureFooterText = (TextView) this.futureFooter
				.findViewById(R.id.loading_text);
		this.futureList.addFooterView(this.futureFooter);
		this.futureEmptyView = findViewById(R.id.movie_future_loading);
		this.futureList.setEmptyView(this.futureEmptyView);
		// The two tabs use separate adapters of the same type.
		this.newAdapter = new MovieListAdapter(this, (byte) 0);
		this.newList.setAdapter(this.newAdapter);
		this.futureAdapter = new MovieListAdapter(this, (byte) 0);
		this.futureList.setAdapter(this.futureAdapter);
		// Every RecomRequest created in this class is given this handler.
		this.handler = new MovieHandler(this);
		ThunderManager.getInstance();
		List<Node> nodes = CinemaStore.getInstance().getNodes();
		// The first CinemaStore node's payload is cast to TaskRecord to read its id.
		this.firstTaskId = nodes.size() > 0 ? ((TaskRecord) (nodes
				.get(0)).payload).id : null;
		this.guideView = findViewById(R.id.movie_guide);
		this.guideButton = (Button) findViewById(R.id.buttonclose);
		this.guideView.setOnClickListener(new GuideDismissListener(this));
		this.guideButton.setOnClickListener(new GuideCloseListener(this));
		this.firstClick = BrothersApplication
				.getContext()
				.getSharedPreferences("thundermovie", Context.MODE_PRIVATE)
				.getBoolean("firstclick", true);
		this.showedGuide = BrothersApplication
				.getContext()
				.getSharedPreferences("thundermovie", Context.MODE_PRIVATE)
				.getBoolean("showedguide", false);
		// Clearing the shared cache means the next onResume finds no categories and takes the
		// top-movie path, unless categories are set in between.
		MovieCache.getInstance().clear();
		return this.mPageRoot;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Drops pending messages with what 1000 while the fragment is paused.
		this.handler.removeMessages(1000);
	}

	@Override
	public void onResume() {
		super.onResume();
		// With cached categories it defaults to the first one on the new tab and switches, loading
		// if needed. Otherwise updateTabs hides the tab bar while currentTab is null, and the
		// top-movie list is requested.
		List<MovieCategory> categories = MovieCache.getInstance()
				.getCategories();
		if (categories.size() > 0) {
			if (this.currentCategory == null || this.currentTab == null) {
				this.currentCategory = categories.get(0);
				this.currentTab = "new";
			}
			switchTab(this.currentTab, false, true);
			return;
		}
		updateTabs();
		loadKeyword(this.firstTaskId);
	}
}
