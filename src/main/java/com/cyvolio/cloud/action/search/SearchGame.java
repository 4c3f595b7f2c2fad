package com.cyvolio.cloud.action.search;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.cyvolio.cloud.model.SearchRspData;
import com.cyvolio.cloud.model.SearchRspData.SiteInfo;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.video.business.search.sniffer.SnifferParser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One search of one keyword on one engine, a page at a time: the engine's page is read and its
 * results taken out by the engine's sniffer (0 the engine's rules, 1 the magnet links on the page,
 * 2 the resource site's JSON, 3 the search service's site list); each page goes to the search
 * screen ({@link SearchResourceActivity#enterDone}); a site list that names the very resource
 * searched for (its direct detail) opens that resource's detail page as well. An empty page, or the first page of an engine
 * without pages, ends the game; a failed first page is the screen's error, a failed later page the
 * list footer's (tapped to retry).
 */
public class SearchGame {

	private static final ExecutorService WORKER = Executors.newFixedThreadPool(2);
	private static int count;

	private enum State {
		NOT_START, FIRSTPAGE_LOADING, FIRSTPAGE_FAIL, NEXTPAGE_DONE, NEXTPAGE_LOADING, NEXTPAGE_FAIL, GAME_OVER
	}

	private final Logger log = new Logger(SearchGame.class);
	private final Handler main = new Handler(Looper.getMainLooper());
	private final String keyword;
	private final AdviseEngine engine;
	private final SearchResourceActivity activity;
	private final StatsReporter.ModuleId source;
	private final int id;
	private State state = State.NOT_START;
	private int pageIndex;
	/** The request whose answer is awaited; answers to others are dropped. */
	private int request;
	private UnifiedSnifferData sniffed;
	/** The whole search's answer when it names the resource searched for (its detail opens at once). */
	private volatile SearchRspData direct;

	public SearchGame(String keyword, AdviseEngine engine, SearchResourceActivity activity,
			StatsReporter.ModuleId source) {
		this.keyword = keyword;
		this.engine = AdviseEngine.cloneMirror(engine);
		this.activity = activity;
		this.source = source;
		this.pageIndex = this.engine.getPageStartPoint();
		this.id = count++;
	}

	public void start() {
		if (state == State.NOT_START || state == State.FIRSTPAGE_FAIL) {
			state = State.FIRSTPAGE_LOADING;
			requestPage();
		}
	}

	public void loadNextPage() {
		if (state == State.NEXTPAGE_DONE) {
			state = State.NEXTPAGE_LOADING;
			activity.switchFooterState(SearchResourceActivity.FooterState.LOADING);
			requestPage();
		}
	}

	/** Asks again for the page that failed (the list footer's retry). */
	public void retry() {
		if (state == State.NEXTPAGE_FAIL) {
			state = State.NEXTPAGE_LOADING;
			activity.switchFooterState(SearchResourceActivity.FooterState.LOADING);
			requestPage();
		} else if (state == State.FIRSTPAGE_FAIL) {
			start();
		}
	}

	/** Ends the game; answers still on their way are dropped. */
	public void cancel() {
		state = State.GAME_OVER;
		request++;
	}

	public boolean isLoading() {
		return state == State.FIRSTPAGE_LOADING || state == State.NEXTPAGE_LOADING;
	}

	public boolean hasMore() {
		return state == State.NEXTPAGE_DONE;
	}

	public int getEngineId() {
		return engine.id_4_report;
	}

	public String getDesc() {
		return "game " + id + " [" + engine.title + "] " + keyword + " page " + pageIndex + " " + state;
	}

	private void requestPage() {
		final int mine = ++request;
		final int page = pageIndex;
		WORKER.execute(new Runnable() {
			@Override
			public void run() {
				UnifiedSnifferData data = null;
				try {
					String url = engine.isSupportMultiPage() ? engine.createQueryString(keyword, page)
							: engine.createQueryString(keyword);
					String body = SearchEngineManager.fetch(url);
					data = body == null ? null : sniff(body);
				} catch (Exception e) {
					log.print("page " + page + " failed: " + e);
				}
				final UnifiedSnifferData answer = data;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (mine == request && isLoading() && !activity.isFinishing() && !activity.isDestroyed()) {
							handle(answer);
						}
					}
				});
			}
		});
	}

	private void handle(UnifiedSnifferData data) {
		boolean first = state == State.FIRSTPAGE_LOADING;
		if (data == null) {
			if (first) {
				state = State.FIRSTPAGE_FAIL;
				activity.enterLoadingError(SearchResourceActivity.ErrorType.ERROR, -1);
			} else {
				state = State.NEXTPAGE_FAIL;
				activity.switchFooterState(SearchResourceActivity.FooterState.ERROR);
			}
			return;
		}
		if (first) {
			data.reindexAll();
			sniffed = data;
		} else {
			sniffed.mergeFrom(data);
		}
		boolean empty = sniffed.isResourcesEmpty();
		if (empty || !engine.isSupportMultiPage()) {
			state = State.GAME_OVER;
		} else {
			pageIndex++;
			state = State.NEXTPAGE_DONE;
		}
		activity.enterDone(first, sniffed);
		if (first && direct != null) {
			Intent detail = new Intent(activity, SearchResultDetailActivity.class);
			detail.putExtra("is_direct", true);
			detail.putExtra("keyword", keyword);
			detail.putExtra("direct_data", direct);
			activity.startActivity(detail);
		}
	}

	/** The page's results by the engine's sniffer; null when the page can't be read so. */
	private UnifiedSnifferData sniff(String body) throws Exception {
		if (engine.sniffer.snifferId != 3) {
			ArrayList<SnifferData> items = sniffItems(engine, body);
			return items == null ? null : new UnifiedSnifferData(engine, items);
		}
		SearchRspData rsp = SearchRspData.fromJson(new JSONObject(body));
		if (rsp == null || rsp.siteList == null) {
			return null;
		}
		if (rsp.directDetail != null && rsp.directDetail.videoList != null && !rsp.directDetail.videoList.isEmpty()) {
			direct = rsp;
		}
		ArrayList<SiteInfo> sites = new ArrayList<SiteInfo>();
		for (SiteInfo site : rsp.siteList) {
			if (site.resourceList != null) {
				sites.add(site);
			}
		}
		return new UnifiedSnifferData(sites);
	}

	/**
	 * A page's items by the engine's sniffer (0 its rules, 1 the magnet links, 2 the resource
	 * site's JSON); null when the page can't be read so or the engine has no such sniffer.
	 */
	static ArrayList<SnifferData> sniffItems(AdviseEngine engine, String body) throws Exception {
		ArrayList<SnifferData> items = new ArrayList<SnifferData>();
		switch (engine.sniffer.snifferId) {
		case 0:
			for (com.cyvolio.video.business.search.sniffer.SnifferData d : SnifferParser.parseDocument(engine.sniffer, body)) {
				items.add(convert(d));
			}
			break;
		case 1:
			for (com.cyvolio.video.business.search.sniffer.SnifferData d : SnifferParser.parseMagnets(body)) {
				items.add(convert(d));
			}
			break;
		case 2: {
			ZYSSResp resp = ZYSSResp.newInstance(body);
			if (resp == null || resp.data == null) {
				return null;
			}
			addMovies(items, resp.data.nodes);
			addMovies(items, resp.data.bt);
			break;
		}
		default:
			return null;
		}
		return items;
	}

	private static void addMovies(ArrayList<SnifferData> items, ArrayList<ZIYSSMovie> movies) {
		if (movies == null) {
			return;
		}
		for (ZIYSSMovie m : movies) {
			SnifferData d = new SnifferData();
			d.title = m.title;
			d.size = m.size;
			d.url = m.url;
			// a magnet link's hash, so that the row opens as a torrent as the BT engines' rows do
			d.hash = m.url != null && m.url.startsWith("magnet:") ? SnifferParser.extractHash(m.url) : null;
			d.isVideo = m.type;
			items.add(d);
		}
	}

	private static SnifferData convert(com.cyvolio.video.business.search.sniffer.SnifferData d) {
		SnifferData s = new SnifferData();
		s.title = d.title;
		s.size = d.fileSize;
		s.url = d.url;
		s.hash = d.hash;
		s.desc = d.desc;
		s.isVideo = d.isVideo;
		s.key = d.key;
		return s;
	}
}
