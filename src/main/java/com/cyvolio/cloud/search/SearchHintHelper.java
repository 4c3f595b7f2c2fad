package com.cyvolio.cloud.search;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.model.protocol.search.HotKeyRequest;
import com.cyvolio.cloud.model.protocol.search.HotKeyWord;

import java.util.ArrayList;
import java.util.List;

/**
 * The hot words shown in turn as the hint of a search box: loaded once from the search service
 * (HotKeyRequest), then a new one every {@link #PERIOD_MS} while a box is bound (start/stop).
 */
public final class SearchHintHelper implements MessageListener {
	static final long PERIOD_MS = 5000;

	private static SearchHintHelper instance;

	final List<String> words = new ArrayList<String>();
	/** The hot words could not be loaded. */
	boolean failed;
	private int index = -1;
	private TextView view;
	private final Handler handler = new WeakListenerHandler(Looper.getMainLooper(), this);
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (view != null) {
				view.setHint(nextHint());
				handler.postDelayed(this, PERIOD_MS);
			}
		}
	};

	private SearchHintHelper() {
		new HotKeyRequest(handler, null).requestHotKeys();
	}

	public static synchronized SearchHintHelper getInstance() {
		if (instance == null) {
			instance = new SearchHintHelper();
		}
		return instance;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onMessage(Message msg) {
		if (msg.what == 563347) {
			failed = true;
		} else if (msg.what == 563346) {
			words.clear();
			for (HotKeyWord word : (List<HotKeyWord>) msg.obj) {
				words.add(word.getKey());
			}
			if (view != null && index < 0) {
				view.setHint(nextHint());
			}
		}
	}

	/** Shows the words in turn as the hint of view. */
	public void start(TextView view) {
		stop();
		this.view = view;
		tick.run();
	}

	public void stop() {
		handler.removeCallbacks(tick);
		view = null;
	}

	/** The next word, round the list; "" while none is loaded. */
	public String nextHint() {
		if (words.isEmpty()) {
			return "";
		}
		index = (index + 1) % words.size();
		return words.get(index);
	}

	/** The word shown now, or null. */
	public String getWord() {
		return index < 0 || words.isEmpty() ? null : words.get(index % words.size());
	}
}
