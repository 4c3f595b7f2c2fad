/*
 * Builds the engine list once, on first getInstance, by fetching the engines as JSON through a
 * DataTask. A non-empty answer replaces the whole search_engine table; in every case engines is
 * then read back from the table, so earlier rows serve when the fetch fails. The listener is told
 * once engines exist, either from onComplete or at once in setSearchEngineListener. The chosen
 * engine is stored in SharedPreferences as an index into engines.
 */
package com.cyvolio.video.business.browser.searchengine;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvolio.video.framework.data.DataTask;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import se.emilsjolander.sprinkles.ModelList;
import se.emilsjolander.sprinkles.Query;

/**
 * The browser's search engines: loaded from {@link #ENGINES_URL} and kept in the search_engine
 * table (the stored ones serve when the service does not answer); the chosen one is remembered.
 */
public class SearchEngineManager {

    public static final String ENGINES_URL = "http://media.video.example/browser/search_engines";
    private static final String PREFS = "video_search_engine";
    private static final String KEY_SELECTED = "selected";

    public interface SearchEngineListener {
        void onSearchEngineLoaded();
    }

    private static SearchEngineManager instance;

    private final SharedPreferences prefs;
    private List<SearchEnginePo> engines = new ArrayList<SearchEnginePo>();
    private SearchEngineListener listener;
    /**
     * Set only in onComplete; lets a listener set later be told at once.
     */
    private boolean loaded;

    private SearchEngineManager(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The fetch starts here, so engines stays empty until the DataTask completes.
        load();
    }

    public static synchronized SearchEngineManager getInstance(Context context) {
        if (instance == null) {
            instance = new SearchEngineManager(context);
        }
        return instance;
    }

    private void load() {
        new DataTask(new DataTask.DataTaskListener() {
            @Override
            public void onPrepare(DataTask task) {
            }

            @Override
            public void onComplete(int code, String response, DataTask task) {
                SearchEnginePo[] list = null;
                // Only a 200 answer with a body is parsed; Gson reports malformed JSON with
                // runtime exceptions, which count as no answer.
                if (code == 200 && response != null) {
                    try {
                        list = new Gson().fromJson(response, SearchEnginePo[].class);
                    } catch (RuntimeException e) {
                        list = null;
                    }
                }
                // A failed fetch or an empty array leaves the stored rows as they are; otherwise
                // all rows are deleted before the new ones are saved.
                if (list != null && list.length > 0) {
                    ModelList.from(Query.all(SearchEnginePo.class).get()).deleteAll();
                    new ModelList<SearchEnginePo>(Arrays.asList(list)).saveAll();
                }
                // Read from the table in both cases, so an empty table gives an empty list and
                // getCurrentSearchEngine returns null.
                engines = Query.all(SearchEnginePo.class).get().asList();
                loaded = true;
                // Nobody is told when no engine exists at all.
                if (listener != null && !engines.isEmpty()) {
                    listener.onSearchEngineLoaded();
                }
            }
        }).setUrl(ENGINES_URL).execute();
    }

    /** Told once the engines are there (at once when they already are). */
    public void setSearchEngineListener(SearchEngineListener l) {
        listener = l;
        if (loaded && l != null && !engines.isEmpty()) {
            l.onSearchEngineLoaded();
        }
    }

    public List<SearchEnginePo> getEngineList() {
        return engines;
    }

    public void setSelectedEngine(int index) {
        // An index outside the current list is ignored; the stored value is a position, so a later
        // list in another order maps it to whichever engine is then at that position.
        if (index >= 0 && index < engines.size()) {
            prefs.edit().putInt(KEY_SELECTED, index).commit();
        }
    }

    /** The chosen engine (the first when none was chosen); null before any is loaded. */
    public SearchEnginePo getCurrentSearchEngine() {
        if (engines.isEmpty()) {
            return null;
        }
        // A stored index may exceed a shorter list loaded later: with 3 engines and 4 stored,
        // engine 0 is returned.
        int i = prefs.getInt(KEY_SELECTED, 0);
        return engines.get(i < engines.size() ? i : 0);
    }
}
