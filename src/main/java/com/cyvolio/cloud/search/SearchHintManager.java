package com.cyvolio.cloud.search;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * The search bar of the home and resource tabs: the hot words (SearchHintHelper's) shown in turn
 * in a bound text view and told to the listeners (getHotKeyWorks), every
 * {@link SearchHintHelper#PERIOD_MS} while there is a view or a listener; stop() ends it.
 */
public final class SearchHintManager {

	/** What the search bar tells its page. */
	public interface SearchListener {
		void download();

		void delHistory(View view);

		void clear(View view);

		void searchShow(View view);

		void searchQRCode(View view);

		void openSearchLayout(View view);

		/** The hot words are loaded. */
		void initSucc();

		/** No hot word could be loaded. */
		void initError();

		/** The hot word shown now. */
		void getHotKeyWorks(String word);

		void findHistory();

		void findContactName(View view);
	}

	private static SearchHintManager instance;

	private final List<SearchListener> listeners = new ArrayList<SearchListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private TextView textView;
	private String keyword;
	private boolean told;
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			show();
		}
	};

	private SearchHintManager() {
	}

	public static synchronized SearchHintManager getInstance() {
		if (instance == null) {
			instance = new SearchHintManager();
		}
		return instance;
	}

	/** The view the words are shown in (null: none). */
	public void setTextView(TextView view) {
		textView = view;
		restart();
	}

	public void addListener(SearchListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
		restart();
	}

	public void removeListener(SearchListener listener) {
		listeners.remove(listener);
	}

	public void stop() {
		handler.removeCallbacks(tick);
	}

	/** The hot word shown now, or null. */
	public String getKeyword() {
		return keyword;
	}

	private void restart() {
		stop();
		if (textView != null || !listeners.isEmpty()) {
			show();
		}
	}

	private void show() {
		SearchHintHelper hints = SearchHintHelper.getInstance();
		if (!hints.words.isEmpty()) {
			keyword = hints.nextHint();
			if (textView != null) {
				textView.setText(keyword);
			}
		}
		for (SearchListener l : new ArrayList<SearchListener>(listeners)) {
			if (!told && keyword != null) {
				l.initSucc();
			} else if (!told && hints.failed) {
				l.initError();
			}
			if (keyword != null) {
				l.getHotKeyWorks(keyword);
			}
		}
		told = told || keyword != null || hints.failed;
		handler.postDelayed(tick, SearchHintHelper.PERIOD_MS);
	}
}
