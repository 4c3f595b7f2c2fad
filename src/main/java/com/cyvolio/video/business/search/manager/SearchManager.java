/*
 * Keeps search engine configuration and hot keywords in memory and builds, edits and saves a user
 * engine list in which one entry is marked with layoutType 3 and the rest with 2. refresh() starts
 * up to three loads: engine rules from the network, a bundled copy of the rules from a raw
 * resource, and hot keywords. Each load has a Status that goes from INIT or ERROR to LOADING and
 * then to DONE or ERROR; one shared listener routes each result by the task's TaskType. The public
 * engine operations run on a small thread pool and load the saved AllEnginesPo against a copy of
 * the active rule list. They change it, save it, and reply to the caller's Handler with either the
 * list or an error code. adviceEnabled chooses between the loaded rules and a hard-coded list, and
 * useAltSource chooses the bundled copy over the network rules.
 */
package com.cyvolio.video.business.search.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cyvolio.cloud.R;
import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.download.remote.RemoteDownLoadManager;
import com.cyvolio.video.business.search.SearchConstants;
import com.cyvolio.video.business.search.SearchUtil;
import com.cyvolio.video.business.search.po.AdviceEngineListPo;
import com.cyvolio.video.business.search.po.AllEnginesPo;
import com.cyvolio.video.business.search.po.SearchHotKeywordsPo;
import com.cyvolio.video.business.search.sniffer.Sniffer;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.event.EventBus;
import com.cyvolio.video.support.manager.PreferenceManager;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.PhoneUtil;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SearchManager {

	/**
	 * 是否需要从url上抓搜索引擎
	 */
	public static boolean adviceEnabled = false;
	/**
	 * 是否需要使用本地备份搜索引擎
	 */
	public static boolean useAltSource = false;
	
	/**
	 * 子线程池
	 */
	private static ExecutorService executor = Executors.newFixedThreadPool(3);

	/**
	 * Tasks go to a fixed pool of three threads, so two calls can run at once; selectEngine,
	 * addEngine and removeEngine lock on the instance so their load, change and save steps do not
	 * interleave.
	 */
	private static void runInBackground(Runnable task) {
		executor.execute(task);
	}

	/**
	 * The field is volatile so that the unlocked first check in getInstance sees a fully built
	 * object when another thread has just assigned it.
	 */
	private static volatile SearchManager instance;


	/**
	 * Double-checked locking: the unlocked check avoids taking the lock once the instance exists,
	 * and the second check inside the lock stops two threads that both saw null from each creating
	 * one.
	 */
	public static SearchManager getInstance() {
		if (instance == null) {
			synchronized (SearchManager.class) {
				if (instance == null) {
					instance = new SearchManager();
				}
			}
		}
		return instance;
	}


	private void logMessage(String msg) {
	}

	/**
	 * fullEngines comes from the network request and copyEngines from the bundled raw resource;
	 * each stays null until its JSON parses without error.
	 */
	private AdviceEngineListPo fullEngines = null;
	private Status fullEnginesStatus = Status.INIT;
	private AdviceEngineListPo copyEngines = null;
	private Status copyEnginesStatus = Status.INIT;
	public SearchHotKeywordsPo hotKeywords = null;
	private Status hotKeywordsStatus = Status.INIT;

	/**
	 * Returns null while the chosen source has not loaded or has failed; every caller checks for
	 * this and replies ERROR_SEARCH_FAIL_GET_ENGINE.
	 */
	private AdviceEngineListPo getActiveEngineList() {
		return useAltSource ? this.copyEngines : this.fullEngines;
	}

	/**
	 * An empty body, a status other than 200, or JSON that fails to parse all end in ERROR, which
	 * lets a later refresh() retry. The Last-Modified value is stored on the list so that
	 * isChanged can compare it with the value saved earlier.
	 */
	private void onFullEnginesLoaded(int statusCode, String content, String lastModified) {
		if (TextUtils.isEmpty(content)) {
			this.fullEnginesStatus = Status.ERROR;
		} else if (statusCode != 200) {
			this.fullEnginesStatus = Status.ERROR;
		} else {
			AdviceEngineListPo list = AdviceEngineListPo.parseFromJson(content);
			if (list == null) {
				this.fullEnginesStatus = Status.ERROR;
			} else {
				list.if_modified_since = lastModified;
				configureAllEngine(list);
				this.fullEnginesStatus = Status.DONE;
				this.fullEngines = list;
			}
		}
	}

	/**
	 * The content comes from task.getResult() because this task reads a raw resource in
	 * doInBackground, so no status code is checked. if_modified_since is set to "", so a saved
	 * list built from this copy also carries "", and isChanged then depends only on the default
	 * engine.
	 */
	private void onCopyEnginesLoaded(DataTask task) {
		String content = (String) task.getResult();
		if (TextUtils.isEmpty(content)) {
			this.copyEnginesStatus = Status.ERROR;
		} else {
			AdviceEngineListPo list = AdviceEngineListPo.parseFromJson(content);
			if (list == null) {
				this.copyEnginesStatus = Status.ERROR;
			} else {
				list.if_modified_since = "";
				configureAllEngine(list);
				this.copyEnginesStatus = Status.DONE;
				this.copyEngines = list;
			}
		}
	}

	/**
	 * A SearchHotKeywordsPo is posted on EventBus on every path, an empty one on failure, so
	 * subscribers get an answer whether or not the load worked.
	 */
	private void onHotKeywordsLoaded(int statusCode, String content, String lastModified) {
		if ((TextUtils.isEmpty(content)) || (statusCode != 200)) {
			this.hotKeywordsStatus = Status.ERROR;
			EventBus.post(new SearchHotKeywordsPo());
		} else {
			SearchHotKeywordsPo dto = SearchHotKeywordsPo.fromJson(content);
			if (dto == null) {
				this.hotKeywordsStatus = Status.ERROR;
				EventBus.post(new SearchHotKeywordsPo());
			} else {
				dto.if_modified_since = lastModified;
				this.hotKeywordsStatus = Status.DONE;
				this.hotKeywords = dto;
				EventBus.post(hotKeywords);
			}
		}
	}

	// points the first default engine at the built-in site search
	private void configureAllEngine(AdviceEngineListPo list) {
		// Only the first engine whose hasNoReportId() is true is rewritten. It gets the same
		// displayUrl, urlPattern and snifferId 4 that buildEngineList gives its first entry, so
		// both paths search the same way.
		for (AdviceEngine engine : list.engines) {
			if (engine.hasNoReportId()) {
				engine.displayUrl = "http://search.example/";
				engine.urlPattern = "http://search.example/search?wd={searchTerms}&type=0&since=0&count=50&ie=utf8";
				engine.sniffer.snifferId = 4;
				break;
			}
		}
	}

	/**
	 * needsLoad starts a request only from INIT or ERROR; LOADING and DONE block another request.
	 */
	private enum Status {
		INIT, LOADING, DONE, ERROR
	}

	private enum TaskType {
		FULL_ENGINES, FULL_ENGINES_COPY, HOT_KEYWORDS;
	}

	/**
	 * The type travels with the task so the shared listener in requestEngineData knows which
	 * handler gets the result.
	 */
	private static class EngineReqDataTask extends DataTask {
		public TaskType type;

		public EngineReqDataTask(TaskType type) {
			this.type = type;
		}

		/**
		 * Only the two engine-rule tasks use these headers and parameters; the hot keyword task
		 * only turns on caching.
		 */
		public DataTask withDefaultHeaders() {
			return setCacheEnabled(true).addHeader("Accept", "text/html,application/xhtml+xml,application/xml;")
					.addHeader("Accept-Language", "zh-cn").addHeader("User-Agent", "Mozilla/5.0 (Windows; U; Windows NT 5.1; zh-CN; rv:1.9.0.3) Gecko/2008092417 Firefox/3.0.3")
					.addHeader("Accept-Charset", "ISO-8859-1,utf-8;q=0.7,*;q=0.3").addHeader("Keep-Alive", "300").addHeader("Connection", "Keep-Alive")
					.addHeader("Cache-Control", "no-cache").addParam("client", "android_vod").addParam("version", PhoneUtil.getVersionName(VideoApplication.appContext));
		}
	}

	public void refresh() {
		requestEngineData();
	}

	private void requestEngineData() {
		DataTask.DataTaskListener l = new DataTask.DataTaskListener()
		{
			@Override
			public void onPrepare(DataTask task) {
			}

			@Override
			public void onComplete(int statusCode, String content, DataTask task) {
				// If the header is missing, get returns null and the cast or get(0) throws; the
				// catch keeps lastModified as "".
				String lastModified = "";
				try {
					lastModified = (String) ((List) task.getResponseHeaders().get("Last-Modified")).get(0);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// The cast holds because this listener is attached only to the EngineReqDataTask
				// instances created below.
				SearchManager.TaskType type = ((SearchManager.EngineReqDataTask) task).type;
				switch (type) {
				case FULL_ENGINES:
					SearchManager.this.onFullEnginesLoaded(statusCode, content, lastModified);
					break;
				case HOT_KEYWORDS:
					SearchManager.this.onHotKeywordsLoaded(statusCode, content, lastModified);
					break;
				case FULL_ENGINES_COPY:
					SearchManager.this.onCopyEnginesLoaded(task);
					break;
				default:
					break;
				}
			}
		};
		// The status is set to LOADING before execute, so a second refresh() made while the
		// request is running does not start a duplicate. A source already DONE is never loaded
		// again.
		if (needsLoad(this.fullEnginesStatus)) {
			this.fullEnginesStatus = Status.LOADING;
			new SearchManager.EngineReqDataTask(TaskType.FULL_ENGINES).withDefaultHeaders()
			.setListener(l).setUrl("http://static-a.example/search_custom_site_rule.html")
			.execute();
		}
		if (needsLoad(this.copyEnginesStatus)) {
			this.copyEnginesStatus = Status.LOADING;
			// No URL is set here; the raw resource read in doInBackground becomes the task result
			// that onCopyEnginesLoaded reads.
			new SearchManager.EngineReqDataTask(TaskType.FULL_ENGINES_COPY).withDefaultHeaders().
			setListener(l)
			.setDoInBackground(new DataTask.DataTaskDoInBackground()
			{
				@Override
				public Object doInBackground() {
					return SearchUtil.readRawResource(R.raw.search_custom_site_rule);
				}
			}).execute();
		}
		if (needsLoad(this.hotKeywordsStatus)) {
			this.hotKeywordsStatus = Status.LOADING;
			new SearchManager.EngineReqDataTask(TaskType.HOT_KEYWORDS)
			.setCacheEnabled(true).setListener(l)
			.setUrl("http://hotwords.example/mobile/search_recommend_jsonarray")
			.execute();
		}
	}

	/**
	 * Returns true only for INIT and ERROR; the switch has no other cases, so LOADING and DONE
	 * return false.
	 */
	private boolean needsLoad(Status status) {
		boolean load = false;
		switch (status) {
		case INIT:
		case ERROR:
			load = true;
		}
		return load;
	}

	/**
	 * The saved list is rebuilt when none exists or when the rules have changed. The rebuild
	 * returns null when the rules have no default engine, and callers treat a null result as
	 * ERROR_SEARCH_FAIL_GET_ENGINE.
	 */
	private AllEnginesPo loadAllEngines(AdviceEngineListPo copy) {
		AllEnginesPo v = (AllEnginesPo) SearchUtil.loadPreferredObject(AllEnginesPo.class);
		if ((v == null) || (isChanged(copy, v))) {
			v = createAllEngineList2(copy, v);
			saveAllEngines(v);
		}
		return v;
	}

	/**
	 * Two different Last-Modified values (case ignored) count as a change right away; when they
	 * are equal, the default engine's urlPattern decides.
	 */
	private boolean isChanged(AdviceEngineListPo copy, AllEnginesPo v) {
		return !copy.if_modified_since.equalsIgnoreCase(v.cfg_if_modified_since) ? true : isDefaultEngineChanged(copy, v);
	}

	/**
	 * Neither loop breaks, so the last engine with hasNoReportId() true is the one compared in
	 * each list. A missing default on either side counts as a change.
	 */
	private boolean isDefaultEngineChanged(AdviceEngineListPo copy, AllEnginesPo v) {
		AdviceEngine oldDefault = null;
		AdviceEngine newDefault = null;
		for (AdviceEngine e : copy.engines) {
			if (e.hasNoReportId()) {
				newDefault = e;
			}
		}
		for (AdviceEngine e : v.engineList) {
			if (e.hasNoReportId()) {
				oldDefault = e;
			}
		}
		return newDefault == null || oldDefault == null || !newDefault.urlPattern.equalsIgnoreCase(oldDefault.urlPattern);
		
	}

	/**
	 * Builds a new list in three steps: first a copy of the rules' default engine with sourceType
	 * 2 and extra set to its own urlPattern; then the engines the user added before; then the mark
	 * copied over from the old list.
	 */
	private AllEnginesPo createAllEngineList2(AdviceEngineListPo copy, AllEnginesPo old) {
		AllEnginesPo allEngines = new AllEnginesPo();
		allEngines.cfg_if_modified_since = copy.if_modified_since;
		allEngines.adviceEngines = AdviceEngineListPo.copyOf(copy);
		allEngines.engineList = new ArrayList();
		for (AdviceEngine e : copy.engines) {
			if (e.hasNoReportId()) {
				AdviceEngine full = AdviceEngine.copy(e);
				full.extra = e.urlPattern;
				full.sourceType = 2;
				allEngines.engineList.add(full);
				break;
			}
		}
		if (allEngines.engineList.isEmpty()) {
			logMessage("createAllEngineList() 找不到 全网搜片 这个引擎");
			allEngines = null;
		} else {
			if (old != null) {
				// carry over engines the user added before
				for (AdviceEngine e : old.engineList) {
					if (e.sourceType == 4) {
						String userData = e.extra;
						try {
							// The engine the user added is looked up again by its stored URL, so
							// its pattern follows the new rules. If the lookup returns null or
							// throws, that engine drops out, and if an entry already has its
							// urlPattern it is skipped.
							AdviceEngine engine = copy.findEngineForUrl(userData);
							if (engine != null) {
								boolean replaced = false;
								for (AdviceEngine e1 : allEngines.engineList) {
									if (e1.urlPattern.equalsIgnoreCase(engine.urlPattern)) {
										replaced = true;
									}
								}
								if (!replaced) {
									engine.extra = userData;
									engine.sourceType = 4;
									allEngines.engineList.add(engine);
								}
							}
						} catch (URISyntaxException ie) {
							ie.printStackTrace();
						}
					}
				}
			}
			// The old marked entry is found by its extra value and matched to the new entries by
			// extra. For example, if the old marked engine has extra "u" and an engine with extra
			// "u" was added back, that engine gets 3; if none was, the default at index 0 gets 3.
			String preferredURL = null;
			if (old != null) {
				for (AdviceEngine e : old.engineList) {
					if (e.isLayoutType3()) {
						preferredURL = e.extra;
						break;
					}
				}
			}
			if (preferredURL == null) {
				for (AdviceEngine e : allEngines.engineList) {
					e.layoutType = 2;
				}
				allEngines.engineList.get(0).layoutType = 3;
			} else {
				boolean replaced = false;
				for (AdviceEngine e : allEngines.engineList) {
					if ((e.extra != null) && (e.extra.equalsIgnoreCase(preferredURL))) {
						replaced = true;
						e.layoutType = 3;
					} else {
						e.layoutType = 2;
					}
				}
				if (!replaced) {
					allEngines.engineList.get(0).layoutType = 3;
				}
			}
		}
		return allEngines;
	}

	// runs on the worker pool and replies through the handler
	public void getEngines(final Handler handler) {
		runInBackground(new Runnable()
		{
			public void run() {
				AllEnginesPo engines = null;
				if (SearchManager.adviceEnabled) {
					if (SearchManager.this.getActiveEngineList() == null) {
						SearchManager.this.sendErrorCode(handler, SearchConstants.MSG_SEARCH_GET_ALL_ENGINE_LIST, SearchConstants.ERROR_SEARCH_FAIL_GET_ENGINE);
						return;
					}
					// The lookup and rebuild work on copyOf of the active list rather than on the
					// shared field.
					AdviceEngineListPo copy = AdviceEngineListPo.copyOf(SearchManager.this.getActiveEngineList());
					engines = SearchManager.this.loadAllEngines(copy);
					if (engines == null) {
						SearchManager.this.sendErrorCode(handler, SearchConstants.MSG_SEARCH_GET_ALL_ENGINE_LIST, SearchConstants.ERROR_SEARCH_FAIL_GET_ENGINE);
						return;
					}
				} else {
					engines = new AllEnginesPo();
					// With adviceEnabled off, the hard-coded list is returned and the loaded rules
					// are not used.
					engines.engineList = SearchManager.this.getDefaultEngines();
				}
				SearchManager.this.sendEngines(handler, SearchConstants.MSG_SEARCH_GET_ALL_ENGINE_LIST, engines);
			}
		});
	}

	private ArrayList<AdviceEngine> getDefaultEngines() {
		return buildEngineList("");
	}

	/**
	 * Builds the first entry, plus a second one only while RemoteDownLoadManager reports busy.
	 * selected is true only when userData equals the second entry's pattern, ignoring case.
	 */
	private ArrayList<AdviceEngine> buildEngineList(String userData) {
		ArrayList<AdviceEngine> r = new ArrayList(2);
		AdviceEngine full = new AdviceEngine();

		full.reportId = 0;
		full.title = "全网搜索";
		full.sourceType = 1;
		full.deletable = false;
		full.thumbnail = "http://static-b.example/images/engine_icon/ic_search_all.png";
		full.displayUrl = "http://search.example/";
		full.urlPattern = "http://search.example/search?wd={searchTerms}&type=0&since=0&count=50&ie=utf8";
		full.sniffer = new Sniffer();
		full.sniffer.snifferId = 4;

		r.add(full);
		boolean selected = false;
		if (RemoteDownLoadManager.getInstance().isBusy()) {
			AdviceEngine vod = AdviceEngine.copy(full);
			vod.title = "影视搜索";
			vod.displayUrl = "resources.example";
			vod.thumbnail = "http://static-b.example/images/engine_icon/ic_search_ziyuansoso.png";
			vod.urlPattern = "http://resources.example/search_resource?XL_LocationProtocol=1.1&keyword={searchTerms}&since=0&count=50&inner_visitor=1";
			vod.sniffer.snifferId = 3;
			selected = vod.urlPattern.equalsIgnoreCase(userData);
			r.add(vod);
		}
		// An empty userData marks the entry at the saved preference index. A saved 1 with only one
		// entry present falls back to 0.
		if (TextUtils.isEmpty(userData)) {
			int savedSelection = PreferenceManager.getInt("selected_search_engine", 0);
			if (savedSelection >= r.size()) {
				savedSelection = 0;
			}
			r.get(savedSelection).layoutType = 3;
		} else {
			// A non-empty userData marks index 1 only when it matched the second entry and 0 in
			// every other case, and saves that index as the new preference.
			r.get(selected ? 1 : 0).layoutType = 3;
			PreferenceManager.putInt("selected_search_engine", selected ? 1 : 0);
		}
		return r;
	}

	// runs on the worker pool and replies through the handler
	public void selectEngine(final Handler handler, final String url) {
		runInBackground(new Runnable()
		{
			public void run() {
				synchronized (SearchManager.this) {
				AllEnginesPo engines = null;
				// While the download manager is busy, the choice goes through buildEngineList and
				// its preference, whatever adviceEnabled is, instead of through the saved list.
				if (RemoteDownLoadManager.getInstance().isBusy()) {
					engines = new AllEnginesPo();
					engines.engineList = SearchManager.this.buildEngineList(url);
					SearchManager.this.sendEngines(handler, SearchConstants.MSG_SEARCH_CHANGE_SELECT_ENGINE, engines);
				} else if (SearchManager.this.getActiveEngineList() == null) {
					SearchManager.this.sendErrorCode(handler, SearchConstants.MSG_SEARCH_CHANGE_SELECT_ENGINE, SearchConstants.ERROR_SEARCH_FAIL_GET_ENGINE);
				} else {
					AdviceEngineListPo copy = AdviceEngineListPo.copyOf(SearchManager.this.getActiveEngineList());
					AllEnginesPo all = SearchManager.this.loadAllEngines(copy);
					if (all == null) {
						SearchManager.this.sendErrorCode(handler, SearchConstants.MSG_SEARCH_CHANGE_SELECT_ENGINE, SearchConstants.ERROR_SEARCH_FAIL_GET_ENGINE);
					} else {
						// The URL is compared with each urlPattern, ignoring case; the match gets
						// 3 and every other entry gets 2.
						for (AdviceEngine e : all.engineList) {
							if (e.urlPattern.equalsIgnoreCase(url)) {
								e.layoutType = 3;
							} else {
								e.layoutType = 2;
							}
						}
						
						SearchManager.this.saveAllEngines(all);
						SearchManager.this.sendEngines(handler, SearchConstants.MSG_SEARCH_CHANGE_SELECT_ENGINE, all);
					}
				}
				}
			}
		});
	}

	// runs on the worker pool and replies through the handler
	public void addEngine(final Handler handler, final String url) {
		runInBackground(new Runnable()
		{
			public void run() {
				synchronized (SearchManager.this) {
				if (SearchManager.this.getActiveEngineList() == null) {
					SearchManager.this.sendErrorCode(handler, SearchConstants.MSG_SEARCH_ADD_ENGINE, SearchConstants.ERROR_SEARCH_FAIL_GET_ENGINE);
				} else {
					AdviceEngineListPo copy = AdviceEngineListPo.copyOf(SearchManager.this.getActiveEngineList());
					AllEnginesPo old = SearchManager.this.loadAllEngines(copy);
					if (old == null) {
						SearchManager.this.sendErrorCode(handler, SearchConstants.MSG_SEARCH_ADD_ENGINE, SearchConstants.ERROR_SEARCH_FAIL_GET_ENGINE);
					} else if (old.engineList.size() >= 10) {
						SearchManager.this.sendErrorCode(handler, SearchConstants.MSG_SEARCH_ADD_ENGINE, SearchConstants.ERROR_SEARCH_ADD_ENGINE_EXCCEED_MAX_NUM);
					} else {
						try {
							// The URL is turned into an engine from the rules, and a duplicate is
							// found by urlPattern. The raw URL is kept in extra so that
							// createAllEngineList2 can look the engine up again after the rules
							// change.
							AdviceEngine engine = copy.findEngineForUrl(url);
							boolean exists = false;
							for (AdviceEngine e : old.engineList) {
								if (e.urlPattern.equalsIgnoreCase(engine.urlPattern)) {
									exists = true;
									break;
								}
							}
							if (exists) {
								SearchManager.this.sendErrorCode(handler, SearchConstants.MSG_SEARCH_ADD_ENGINE, SearchConstants.ERROR_SEARCH_ADD_ENGINE_DUPLICATED);
							} else {
								// Every existing entry is reset to 2 so that the new engine is the
								// only one marked 3.
								for (AdviceEngine e : old.engineList) {
									e.layoutType = 2;
								}
								engine.sourceType = 4;
								engine.layoutType = 3;
								engine.extra = url;
								old.engineList.add(engine);
								SearchManager.this.saveAllEngines(old);
								SearchManager.this.sendEngines(handler, SearchConstants.MSG_SEARCH_ADD_ENGINE, old);
								StatisticalReport.getInstance().reportAddSearchEngine(Integer.valueOf(0), url);
							}
						} catch (URISyntaxException e) {
							e.printStackTrace();
							// A URL that findEngineForUrl cannot parse is reported with error code
							// 1024.
							SearchManager.this.sendErrorCode(handler, SearchConstants.MSG_SEARCH_ADD_ENGINE, 1024);
						}
					}
				}
				}
			}
		});
	}

	// runs on the worker pool and replies through the handler
	public void removeEngine(final Handler handler, final String url) {
		runInBackground(new Runnable()
		{
			public void run() {
				synchronized (SearchManager.this) {
				if (SearchManager.this.getActiveEngineList() == null) {
					SearchManager.this.sendErrorCode(handler, SearchConstants.MSG_SEARCH_REMOVE_ENGINE, SearchConstants.ERROR_SEARCH_FAIL_GET_ENGINE);
				} else {
					AdviceEngineListPo copy = AdviceEngineListPo.copyOf(SearchManager.this.getActiveEngineList());
					AllEnginesPo old = SearchManager.this.loadAllEngines(copy);
					if (old != null) {
						AdviceEngine engine = null;
						for (AdviceEngine e : old.engineList) {
							if (e.urlPattern.equalsIgnoreCase(url)) {
								engine = e;
								break;
							}
						}
						if (engine == null) {
							SearchManager.this.sendErrorCode(handler, SearchConstants.MSG_SEARCH_REMOVE_ENGINE, SearchConstants.ERROR_SEARCH_REMOVE_ENGINE_NOT_FOUND_ENGINE);
						} else {
							// If the removed entry was the marked one, no entry has layoutType 3,
							// so the first remaining entry is marked.
							old.engineList.remove(engine);
							boolean selected = false;
							for (AdviceEngine e : old.engineList) {
								if (e.isLayoutType3()) {
									selected = true;
									break;
								}
							}
							if (!selected) {
								old.engineList.get(0).layoutType = 3;
							}
							SearchManager.this.saveAllEngines(old);
							SearchManager.this.sendEngines(handler, SearchConstants.MSG_SEARCH_REMOVE_ENGINE, old);
						}
					} else {
						SearchManager.this.sendErrorCode(handler, SearchConstants.MSG_SEARCH_REMOVE_ENGINE, SearchConstants.ERROR_SEARCH_FAIL_GET_ENGINE);
					}
				}
				}
			}
		});
	}

	/**
	 * The error code goes in both arg1 and arg2 with an empty Bundle; the message what tells the
	 * caller which operation failed.
	 */
	private void sendErrorCode(Handler handler, int message, int errCode) {
		if (handler != null) {
			Bundle data = new Bundle();
			Message msg = handler.obtainMessage(message, errCode, errCode);
			msg.setData(data);
			msg.sendToTarget();
		}
	}

	/**
	 * On success both args are 0 and the AllEnginesPo is the message obj.
	 */
	private void sendEngines(Handler handler, int message, AllEnginesPo engines) {
		if (handler != null) {
			handler.obtainMessage(message, 0, 0, engines).sendToTarget();
		}
	}

	private void saveAllEngines(AllEnginesPo allEngines) {
		// The list is saved under the class name, the key the next loadAllEngines call reads
		// through loadPreferredObject.
		SearchUtil.saveObject(AllEnginesPo.class.getName(), allEngines);
	}

	/**
	 * The value here is set only through setAllEngines; loadAllEngines and the editing methods
	 * read and write the saved list instead.
	 */
	private AllEnginesPo allEngines;

	public void setAllEngines(AllEnginesPo allEngines) {
		this.allEngines = allEngines;
	}

	public AllEnginesPo getAllEngines() {
		return allEngines;
	}
}
