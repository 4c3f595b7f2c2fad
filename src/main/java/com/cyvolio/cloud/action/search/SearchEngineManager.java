package com.cyvolio.cloud.action.search;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.model.SearchRecommandKeyword;
import com.cyvolio.cloud.net.http.RawHttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The resource-search engines: the configured ones (read from the search service at start and
 * kept), the user's own (at most {@link #MAX_CUSTOM}, kept on the phone) and the chosen one. Each
 * request answers its handler with the whole list as a {@link SearchEngineListTotal} (bundle key:
 * its class name), what the request, arg1 the code: 0 done, {@link #ERROR_FAIL} no configuration,
 * {@link #ERROR_EXPIRED} the caller's list (its etag) is out of date, {@link #ERROR_DUPLICATE},
 * {@link #ERROR_TOO_MANY}, {@link #ERROR_NOT_FOUND}, {@link #ERROR_BAD_URL}.
 */
public final class SearchEngineManager {

	public static final int MSG_CONFIG = 18800228;
	public static final int MSG_SELECT = 18800229;
	public static final int MSG_ADD = 18800230;
	public static final int MSG_REMOVE = 18800231;

	public static final int ERROR_FAIL = 10001;
	public static final int ERROR_EXPIRED = 10002;
	public static final int ERROR_DUPLICATE = 10003;
	public static final int ERROR_TOO_MANY = 10004;
	public static final int ERROR_NOT_FOUND = 10005;
	public static final int ERROR_BAD_URL = 1024;

	public static final int MAX_CUSTOM = 10;

	/** The search service's engine configuration; a setting, so a run can point it elsewhere. */
	public static String configUrl = "http://api.service.example/search/engine_config";

	private static final String PREFS = "search_engines";
	private static SearchEngineManager instance;

	/** The keywords the search screen suggests before anything is typed. */
	public SearchRecommandKeyword recommendKeywords;

	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private SearchAdviceEngineListResp config;
	private final ArrayList<AdviseEngine> custom = new ArrayList<AdviseEngine>();
	private String selectedPattern;
	private long etag = 1;

	private SearchEngineManager() {
	}

	public static synchronized SearchEngineManager getInstance() {
		if (instance == null) {
			instance = new SearchEngineManager();
		}
		return instance;
	}

	/** Reads the configuration in the background (at start), so the search screen has it. */
	public void loadConfig() {
		loadConfig(null);
	}

	/** The configuration, read first when there is none yet; answers {@link #MSG_CONFIG}. */
	public void loadConfig(final Handler handler) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				int code = ensureConfig() ? 0 : ERROR_FAIL;
				reply(handler, MSG_CONFIG, code);
			}
		});
	}

	/** The same answer as {@link #loadConfig(Handler)}, for the engine editor. */
	public void loadAllEngines(Handler handler) {
		loadConfig(handler);
	}

	/** Chooses the engine with this pattern; answers {@link #MSG_SELECT}. */
	public void selectEngine(final Handler handler, final long callerEtag, final String urlPattern) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				int code;
				synchronized (SearchEngineManager.this) {
					if (!ensureConfig()) {
						code = ERROR_FAIL;
					} else if (find(urlPattern) == null) {
						code = ERROR_NOT_FOUND;
					} else {
						code = callerEtag == etag ? 0 : ERROR_EXPIRED;
						selectedPattern = urlPattern;
						changed();
					}
				}
				reply(handler, MSG_SELECT, code);
			}
		});
	}

	/** Adds the user's engine for the address (a configured one when its site is known); answers {@link #MSG_ADD}. */
	public void addEngine(final Handler handler, final long callerEtag, final String url) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				int code;
				synchronized (SearchEngineManager.this) {
					if (!ensureConfig()) {
						code = ERROR_FAIL;
					} else if (callerEtag != etag) {
						code = ERROR_EXPIRED;
					} else if (custom.size() >= MAX_CUSTOM) {
						code = ERROR_TOO_MANY;
					} else {
						code = add(url);
					}
				}
				reply(handler, MSG_ADD, code);
			}
		});
	}

	/** Removes the user's engine with this pattern; answers {@link #MSG_REMOVE}. */
	public void removeEngine(final Handler handler, final long callerEtag, final String urlPattern) {
		worker.execute(new Runnable() {
			@Override
			public void run() {
				int code = ERROR_NOT_FOUND;
				synchronized (SearchEngineManager.this) {
					if (!ensureConfig()) {
						code = ERROR_FAIL;
					} else if (callerEtag != etag) {
						code = ERROR_EXPIRED;
					} else {
						for (int i = 0; i < custom.size(); i++) {
							if (custom.get(i).url_pattern.equals(urlPattern)) {
								custom.remove(i);
								if (urlPattern.equals(selectedPattern)) {
									selectedPattern = null;
								}
								changed();
								code = 0;
								break;
							}
						}
					}
				}
				reply(handler, MSG_REMOVE, code);
			}
		});
	}

	/** The whole list: configured engines, then the user's; the chosen one marked. */
	public synchronized SearchEngineListTotal getAll() {
		SearchEngineListTotal total = new SearchEngineListTotal();
		total.etag = etag;
		total.cfg = config;
		total.cfg_if_modified_since = config == null ? null : config.if_modified_since;
		total.engineList = new ArrayList<AdviseEngine>();
		total.recommandUrlList = new ArrayList<String>();
		if (config != null && config.advice_engine_list != null) {
			for (AdviseEngine e : config.advice_engine_list) {
				total.engineList.add(AdviseEngine.cloneMirror(e));
			}
		}
		for (AdviseEngine e : custom) {
			total.engineList.add(AdviseEngine.cloneMirror(e));
		}
		String chosen = selectedPattern;
		if (find(chosen) == null && !total.engineList.isEmpty()) {
			chosen = total.engineList.get(0).url_pattern;
		}
		for (AdviseEngine e : total.engineList) {
			e.is_selected = e.url_pattern.equals(chosen) ? AdviseEngine.SELECTED_TRUE : AdviseEngine.SELECTED_FALSE;
			if (!e.isCustom()) {
				total.recommandUrlList.add(e.url_4_display);
			}
		}
		return total;
	}

	private int add(String url) {
		AdviseEngine engine;
		try {
			engine = config.getOrCreateEngineByUrl(url);
		} catch (URISyntaxException e) {
			return ERROR_BAD_URL;
		}
		if (engine == null) {
			return ERROR_BAD_URL;
		}
		AdviseEngine own = AdviseEngine.cloneMirror(engine);
		own.type = AdviseEngine.TYPE_CUSTOM;
		if (find(own.url_pattern) != null) {
			return ERROR_DUPLICATE;
		}
		custom.add(own);
		selectedPattern = own.url_pattern;
		changed();
		return 0;
	}

	private AdviseEngine find(String urlPattern) {
		if (urlPattern == null) {
			return null;
		}
		if (config != null && config.advice_engine_list != null) {
			for (AdviseEngine e : config.advice_engine_list) {
				if (urlPattern.equals(e.url_pattern)) {
					return e;
				}
			}
		}
		for (AdviseEngine e : custom) {
			if (urlPattern.equals(e.url_pattern)) {
				return e;
			}
		}
		return null;
	}

	/** Saves the user's engines and choice; lists held by screens are out of date from now. */
	private void changed() {
		etag++;
		JSONArray own = new JSONArray();
		for (AdviseEngine e : custom) {
			own.put(e.created_src_url == null ? e.url_pattern : e.created_src_url);
		}
		prefs().edit().putString("custom", own.toString()).putString("selected", selectedPattern).apply();
	}

	/** Reads the configuration (and the saved engines) once; false when the service could not be read. */
	private synchronized boolean ensureConfig() {
		if (config != null) {
			return true;
		}
		String body = fetch(configUrl);
		if (body == null) {
			return false;
		}
		SearchAdviceEngineListResp read = SearchAdviceEngineListResp.newInstance(body);
		if (read == null) {
			return false;
		}
		config = read;
		try {
			JSONArray words = new JSONObject(body).optJSONArray("recommend_keywords");
			if (words != null) {
				recommendKeywords = SearchRecommandKeyword.newInstance(words.toString());
			}
		} catch (Exception e) {
			// no suggested keywords; the engines are read below all the same
		}
		try {
			SharedPreferences p = prefs();
			selectedPattern = p.getString("selected", null);
			JSONArray own = new JSONArray(p.getString("custom", "[]"));
			for (int i = 0; i < own.length(); i++) {
				AdviseEngine e;
				try {
					e = config.getOrCreateEngineByUrl(own.getString(i));
				} catch (URISyntaxException bad) {
					continue;
				}
				if (e != null) {
					AdviseEngine mine = AdviseEngine.cloneMirror(e);
					mine.type = AdviseEngine.TYPE_CUSTOM;
					custom.add(mine);
				}
			}
		} catch (Exception e) {
			custom.clear();
		}
		return true;
	}

	private void reply(Handler handler, int what, int code) {
		if (handler == null) {
			return;
		}
		Message msg = handler.obtainMessage(what, code, 0);
		Bundle data = new Bundle();
		data.putParcelable(SearchEngineListTotal.class.getName(), getAll());
		msg.setData(data);
		handler.sendMessage(msg);
	}

	private static SharedPreferences prefs() {
		return BrothersApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** The body of a GET of the address (200 only), else null; also reads the engines' pages. */
	static String fetch(String url) {
		final String[] body = new String[1];
		HttpRequest request = new HttpRequest(url);
		request.setResponseCallback(new RawHttpCallback() {
			@Override
			public void onResponse(int httpStatus, Map<String, List<String>> headers, byte[] content) {
				if (httpStatus == 200) {
					body[0] = new String(content, StandardCharsets.UTF_8);
				}
			}
		});
		request.run();
		return body[0];
	}
}
