package com.cyvolio.cloud.browser;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.cloud.model.protocol.search.SearchUrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Search suggestions for the words typed in the XlShare browser, from the suggestion service the
 * big search page asks ({@link SearchUrlBuilder}); only the answer to the latest words is passed
 * on, on the main thread.
 */
public class WebSugEngine {

	/** Gets the suggestions for the words asked last. */
	public interface Listener {
		void onSuggestions(String words, List<String> suggestions);
	}

	private static WebSugEngine instance;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SearchUrlBuilder.MSG_SUGGEST && msg.arg1 == sequence && listener != null) {
				listener.onSuggestions(words, parse((JSONObject) msg.obj));
			}
		}
	};
	private int sequence;
	private String words;
	private Listener listener;

	private WebSugEngine() {
	}

	public static synchronized WebSugEngine getInstance(Context context) {
		if (instance == null) {
			instance = new WebSugEngine();
		}
		return instance;
	}

	/** Asks for suggestions for the words; an answer to earlier words is dropped. */
	public void requestSuggestions(String words, Listener listener) {
		this.words = words;
		this.listener = listener;
		new SearchUrlBuilder(handler, Integer.valueOf(++sequence)).start(words);
	}

	/** The suggested words of an answer; none when the service refused. */
	static List<String> parse(JSONObject answer) {
		List<String> suggestions = new ArrayList<String>();
		JSONArray list = answer.optInt("ret", -1) == 0 ? answer.optJSONArray("words") : null;
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject word = list.optJSONObject(i);
			if (word != null && word.optString("name").length() > 0) {
				suggestions.add(word.optString("name"));
			}
		}
		return suggestions;
	}
}
