package com.cyvolio.cloud.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import android.net.Uri;
import android.os.Parcelable;

import com.cyvolio.cloud.model.ChannelSortedResult;
import com.cyvolio.cloud.model.Detail;
import com.cyvolio.cloud.model.MovieSitePlayList;
import com.cyvolio.cloud.model.Relations;
import com.cyvolio.cloud.model.TVConfig;
import com.cyvolio.cloud.net.http.HttpRequest;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The media library's channel configuration (filters of each channel). A request answers the
 * given handler with {@link #MSG_CONFIG}: data "url" (the request's address) and "response" (the
 * configuration's JSON) with the {@link TVConfig} read from it under its class name, arg1 0; arg1 -1
 * when it could not be read. A channel's list page ({@link #requestSortedResult}) answers
 * {@link #MSG_SORTED_RESULT} the same way with a {@link ChannelSortedResult}. Handlers registered here hear the library's notices.
 * <p>
 * A movie's detail page reads the movie ({@link #MSG_DETAIL}), its play list of one source
 * ({@link #MSG_PLAY_LIST}) and the movies related to it ({@link #MSG_RELATIONS}) from the library
 * at {@link #libraryUrl}: arg1 is the library's rtn (0 done; -1 when it could not be read) and the
 * data bundle holds the object read under its class name.
 */
public final class MediaLibManager extends HandlerRegistry {

	public static final int MSG_CONFIG = 18800213;
	public static final int MSG_SORTED_RESULT = 18800216;
	public static final int MSG_DETAIL = 18800217;
	public static final int MSG_RELATIONS = 18800221;
	public static final int MSG_PLAY_LIST = 18800225;

	/** The media library's address; a setting, so a run can point it elsewhere. */
	public static String libraryUrl = "http://media.lib.example";

	/** The media library's configuration address; a setting, so a run can point it elsewhere. */
	public static String configUrl = "http://api.example/xlshare/tvconfig";

	private static final MediaLibManager INSTANCE = new MediaLibManager();

	private MediaLibManager() {
	}

	public static MediaLibManager getInstance() {
		return INSTANCE;
	}

	/** Tells every registered handler. */
	public void notifyHandlers(int what) {
		for (Handler h : registeredHandlers()) {
			h.sendEmptyMessage(what);
		}
	}

	/** Reads the channel configuration; returns the address asked, which the answer carries. */
	public String requestConfig(final Handler handler) {
		final String url = configUrl;
		new Thread("medialib-config") {
			@Override
			public void run() {
				String response;
				try {
					response = fetch(url);
				} catch (Exception e) {
					response = null;
				}
				Bundle data = new Bundle();
				data.putString("url", url);
				data.putString("response", response);
				TVConfig config;
				try {
					config = response == null ? null : TVConfig.newInstance(response);
				} catch (Exception e) {
					config = null;
				}
				if (config != null) {
					data.putParcelable(TVConfig.class.getName(), config);
				}
				Message msg = handler.obtainMessage(MSG_CONFIG, config != null ? 0 : -1, 0);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}.start();
		return url;
	}

	/**
	 * Reads a page of a channel's list (a list request's path, see ListUrlBuilder) from the library;
	 * returns the address asked, which the answer carries.
	 */
	public String requestSortedResult(Handler handler, String path) {
		String url = libraryUrl + path;
		readObject(handler, MSG_SORTED_RESULT, url, ChannelSortedResult.class);
		return url;
	}

	/** Reads a movie of the library; answers MSG_DETAIL with its {@link Detail}. */
	public void getMovieDetail(Handler handler, String movieid) {
		String url = libraryUrl + "/movie/detail?movieid=" + Uri.encode(movieid);
		readObject(handler, MSG_DETAIL, url, Detail.class);
	}

	/**
	 * Reads a movie's play list from one source (the library's default one when source is empty);
	 * answers MSG_PLAY_LIST with its {@link MovieSitePlayList}.
	 */
	public void getMoviePlayList(Handler handler, String movieid, String source) {
		String url = libraryUrl + "/movie/playlist?movieid=" + Uri.encode(movieid) + "&source="
				+ Uri.encode(source == null ? "" : source);
		readObject(handler, MSG_PLAY_LIST, url, MovieSitePlayList.class);
	}

	/** Reads up to count movies related to a movie; answers MSG_RELATIONS with its {@link Relations}. */
	public void getRelateMovies(Handler handler, String movieid, int count) {
		String url = libraryUrl + "/movie/relations?movieid=" + Uri.encode(movieid) + "&count=" + count;
		readObject(handler, MSG_RELATIONS, url, Relations.class);
	}

	/**
	 * The file of a movie's episode at a quality (a Resolution's name; empty for the library's
	 * usual one, PN the original), read at once: JSON with rtn, url, name, size, cid and gcid, or
	 * null when the library could not be read. Call it off the main thread.
	 */
	public static JSONObject readDownloadFile(String movieid, String submovieid, String resolution) {
		String url = libraryUrl + "/movie/download?movieid=" + Uri.encode(movieid) + "&submovieid="
				+ Uri.encode(submovieid) + "&resolution=" + (resolution == null ? "" : resolution);
		try {
			JSONObject file = new JSONObject(fetch(url));
			return file.optInt("rtn", -1) == 0 && file.optString("url").length() > 0 ? file : null;
		} catch (Exception e) {
			return null;
		}
	}

	private void readObject(final Handler handler, final int what, final String url, final Class<?> type) {
		new Thread("medialib-read") {
			@Override
			public void run() {
				Parcelable object = null;
				int result = -1;
				try {
					String response = fetch(url);
					if (type == Detail.class) {
						Detail d = Detail.newInstance(response);
						object = d;
						result = d == null ? -1 : d.rtn;
					} else if (type == MovieSitePlayList.class) {
						MovieSitePlayList list = MovieSitePlayList.newInstance(response);
						object = list;
						result = list == null ? -1 : list.rtn;
					} else if (type == ChannelSortedResult.class) {
						ChannelSortedResult page = ChannelSortedResult.newInstance(response);
						object = page;
						result = page == null ? -1 : page.rtn;
					} else {
						Relations r = Relations.newInstance(response);
						object = r;
						result = r == null ? -1 : r.rtn;
					}
				} catch (Exception e) {
					result = -1;
				}
				Bundle data = new Bundle();
				data.putString("url", url);
				if (object != null) {
					data.putParcelable(type.getName(), object);
				}
				Message msg = handler.obtainMessage(what, result, 0);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}.start();
	}

	private static String fetch(String url) throws Exception {
		// words in the address (a filter's "genres=喜剧") go out percent-encoded in UTF-8, as
		// Android's HTTP client sends them
		String ascii;
		try {
			ascii = new java.net.URI(url).toASCIIString();
		} catch (java.net.URISyntaxException e) {
			ascii = url;
		}
		return HttpRequest.get(ascii, 5000);
	}
}
