package com.cyvolio.cloud.action.search;

import android.os.Handler;
import android.os.Looper;

import com.cyvolio.cloud.util.Logger;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The results of one keyword on one BT engine for the BT search list, a page at a time: the
 * engine's page is read and its items taken out by the engine's sniffer. The first page fills the
 * whole screen (loading, nothing found, network failure or the list); later pages come as the
 * list reaches its end, their state in the list's footer (a failed one is retried from there).
 */
public class SearchDataSource {

	private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

	private final Logger log = new Logger(SearchDataSource.class);
	private final Handler main = new Handler(Looper.getMainLooper());
	private final String keyword;
	private final AdviseEngine engine;
	private final SearchResourceBTDiggActivity activity;
	private final int keywordSrc;
	private int page;
	private int request;
	private boolean loading;
	private boolean failed;
	private boolean hasMore;
	private boolean cancelled;

	public SearchDataSource(String keyword, AdviseEngine engine, SearchResourceBTDiggActivity activity, int keywordSrc) {
		this.keyword = keyword;
		this.engine = engine;
		this.activity = activity;
		this.keywordSrc = keywordSrc;
	}

	public void start() {
		page = engine.getPageStartPoint();
		activity.switchFullScreen(SearchResourceBTDiggActivity.FullScreenState.LOADING);
		request(true);
	}

	public void cancel() {
		cancelled = true;
		request++;
	}

	/** The next page, when the engine has one and none is on its way. */
	public void loadMore() {
		if (!isLoadingMoreDisabled()) {
			activity.switchFooterState(SearchResourceBTDiggActivity.FooterState.LOADING);
			request(false);
		}
	}

	/** The page that failed, again. */
	public void retryLoadMore() {
		if (failed && !loading) {
			failed = false;
			activity.switchFooterState(SearchResourceBTDiggActivity.FooterState.LOADING);
			request(false);
		}
	}

	public boolean isLoadingMoreDisabled() {
		return cancelled || loading || failed || !hasMore;
	}

	/** The engine's own page of the first results, for the browser. */
	public String getOriginalPageUrl() throws UnsupportedEncodingException {
		return engine.isSupportMultiPage() ? engine.createQueryString(keyword, engine.getPageStartPoint())
				: engine.createQueryString(keyword);
	}

	private void request(final boolean first) {
		loading = true;
		final int mine = ++request;
		final int asked = page;
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				ArrayList<SnifferData> items = null;
				try {
					String url = engine.isSupportMultiPage() ? engine.createQueryString(keyword, asked)
							: engine.createQueryString(keyword);
					String body = SearchEngineManager.fetch(url);
					items = body == null ? null : SearchGame.sniffItems(engine, body);
				} catch (Exception e) {
					log.print("source " + keywordSrc + " page " + asked + " failed: " + e);
				}
				final ArrayList<SnifferData> answer = items;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (mine == request && !activity.isFinishing() && !activity.isDestroyed()) {
							loading = false;
							handle(first, answer);
						}
					}
				});
			}
		});
	}

	private void handle(boolean first, ArrayList<SnifferData> items) {
		if (items == null) {
			if (first) {
				activity.switchFullScreen(SearchResourceBTDiggActivity.FullScreenState.NET_FAILED);
			} else {
				failed = true;
				activity.switchFooterState(SearchResourceBTDiggActivity.FooterState.ERROR);
			}
			return;
		}
		hasMore = !items.isEmpty() && engine.isSupportMultiPage();
		page++;
		if (first) {
			if (items.isEmpty()) {
				activity.switchFullScreen(SearchResourceBTDiggActivity.FullScreenState.EMPTY_RESULT);
				return;
			}
			activity.addBTDiggList(items);
			activity.switchFullScreen(SearchResourceBTDiggActivity.FullScreenState.SHOW_LIST);
		} else {
			activity.addBTDiggList(items);
			activity.switchFooterState(SearchResourceBTDiggActivity.FooterState.DONE);
		}
	}
}
