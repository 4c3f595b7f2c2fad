/*
 * Fetches a video's caption list and caption files on new threads and posts the results to the
 * main thread. loadCaptions keeps the video's gcid, cid and user id with the listener, so reload
 * and select can reuse them. Results from an older request are dropped by a generation count. show
 * builds its popup from the captions held at that moment. select downloads a file's text once and
 * keeps it on the VideoCaption.
 */
package com.cyvolio.cloud.manager;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvolio.cloud.model.VideoCaption;
import com.cyvolio.cloud.net.http.HttpRequest;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The player's captions: asks the subtitle service which caption files a video has, offers them
 * in a popup list under the caption button, downloads the one picked and hands it to the
 * listener (or tells it captions are off).
 */
public class VideoCaptionManager {
	/** Address of the subtitle service's list. */
	public static String listUrl = "http://subtitles.example/subtitle/list";

	public interface CaptionListener {
		void onCaptionsLoaded(ArrayList<VideoCaption> captions);

		void onCaptionChanged(VideoCaption caption);

		void onCaptionCleared();
	}

	private final Activity activity;
	private final Handler main = new Handler(Looper.getMainLooper());
	private final ArrayList<VideoCaption> captions = new ArrayList<VideoCaption>();
	private PopupWindow popup;
	private CaptionListener listener;
	private String name;
	private String gcid;
	private String cid;
	private long userId;
	/**
	 * Counts reload calls. A reply is applied only if its number is still current: after two quick
	 * reloads (1, then 2), the reply numbered 1 is ignored.
	 */
	private int generation;

	public VideoCaptionManager(Activity activity) {
		this.activity = activity;
	}

	public void loadCaptions(String name, String gcid, String cid, long userId, CaptionListener listener) {
		this.name = name;
		this.gcid = gcid;
		this.cid = cid;
		this.userId = userId;
		this.listener = listener;
		reload();
	}

	/** Asks the service again for the video given last. */
	public void reload() {
		// A null gcid or cid is sent as an empty value, because encode maps null to "".
		final String url = listUrl + "?gcid=" + encode(gcid) + "&cid=" + encode(cid) + "&userid=" + userId;
		final int mine = ++generation;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A failed request gives null, which parseList turns into an empty list, so the
				// listener still hears onCaptionsLoaded, with no captions.
				final ArrayList<VideoCaption> found = parseList(get(url));
				main.post(new Runnable() {
					@Override
					public void run() {
						if (mine != generation) {
							return;
						}
						captions.clear();
						captions.addAll(found);
						if (listener != null) {
							// The listener gets a copy, so changing it leaves the kept list alone.
							listener.onCaptionsLoaded(new ArrayList<VideoCaption>(captions));
						}
					}
				});
			}
		}, "captions").start();
	}

	public List<VideoCaption> getCaptions() {
		// This is the live list, not a copy; a later reload replaces its contents.
		return captions;
	}

	public boolean isShowing() {
		return popup != null && popup.isShowing();
	}

	public void dismiss() {
		if (isShowing()) {
			popup.dismiss();
		}
	}

	/** The list of caption files (and "off") under anchor. */
	public void show(View anchor) {
		List<String> names = new ArrayList<String>();
		for (VideoCaption c : captions) {
			names.add(c.name);
		}
		// The "off" entry always comes last, at index captions.size().
		names.add("关闭字幕");
		ListView list = new ListView(activity);
		list.setBackgroundColor(Color.argb(0xcc, 0, 0, 0));
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (position < captions.size()) {
					select(captions.get(position));
				} else if (listener != null) {
					listener.onCaptionCleared();
				}
			}
		});
		// Each call makes a new popup and overwrites the field, so dismiss reaches only the latest
		// one.
		popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popup.setOutsideTouchable(true);
		popup.showAsDropDown(anchor);
	}

	/** Downloads the caption file (once) and hands it to the listener. */
	public void select(final VideoCaption caption) {
		// Text already downloaded is reused without a new request.
		if (caption.text != null) {
			if (listener != null) {
				listener.onCaptionChanged(caption);
			}
			return;
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String text = get(caption.url);
				main.post(new Runnable() {
					@Override
					public void run() {
						// A failed download leaves text null and tells the listener nothing, so a
						// later select tries again.
						if (text != null) {
							caption.text = text;
							if (listener != null) {
								listener.onCaptionChanged(caption);
							}
						}
					}
				});
			}
		}, "caption-file").start();
	}

	/**
	 * Returns an empty list for null input, a ret other than 0 (a missing ret counts as -1) or any
	 * parse error; clear drops anything parsed before the error. Missing fields become "".
	 */
	static ArrayList<VideoCaption> parseList(String json) {
		ArrayList<VideoCaption> out = new ArrayList<VideoCaption>();
		if (json == null) {
			return out;
		}
		try {
			JSONObject o = new JSONObject(json);
			if (o.optInt("ret", -1) != 0) {
				return out;
			}
			JSONArray list = o.optJSONArray("sublist");
			for (int i = 0; list != null && i < list.length(); i++) {
				JSONObject item = list.getJSONObject(i);
				VideoCaption c = new VideoCaption();
				c.id = item.optString("scid");
				c.name = item.optString("sname");
				c.url = item.optString("surl");
				c.language = item.optString("language");
				out.add(c);
			}
		} catch (Exception e) {
			out.clear();
		}
		return out;
	}

	private static String encode(String s) {
		try {
			// UTF-8 is always supported, so the catch only satisfies the checked exception.
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	private static String get(String url) {
		try {
			// Any IOException becomes null, which every caller here treats as a failed fetch.
			return HttpRequest.get(url, 10000);
		} catch (IOException e) {
			return null;
		}
	}
}
