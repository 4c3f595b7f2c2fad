package com.cyvolio.cloud.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A shared video's details as its detail page shows them: name, cast, year, genres ("a/b/c"),
 * synopsis, rating (a whole number of stars out of ten), poster, and its episodes (one for a
 * movie), each a file known by gcid, cid and size.
 */
public class VideoDetailInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public static class EpisodeInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		public int episodeNumber;
		public String gcid;
		public String cid;
		public long fileSize;
	}

	public String fileName;
	public String actors;
	public String year;
	public String genre;
	public String introduction;
	public String rating;
	public String posterUrl;
	public ArrayList<EpisodeInfo> episodes = new ArrayList<EpisodeInfo>();

	/** A movie is one file; a series has several episodes. */
	public boolean isMovie() {
		return episodes == null || episodes.size() <= 1;
	}

	/** The details in the service's JSON. */
	public static VideoDetailInfo fromJson(JSONObject json) throws JSONException {
		VideoDetailInfo info = new VideoDetailInfo();
		info.fileName = json.getString("filename");
		info.actors = json.optString("actors");
		info.year = json.optString("year");
		info.genre = json.optString("genre", null);
		info.introduction = json.optString("introduction");
		info.rating = json.optString("rating", "0");
		info.posterUrl = json.optString("poster", null);
		JSONArray list = json.optJSONArray("episodes");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject e = list.getJSONObject(i);
			EpisodeInfo episode = new EpisodeInfo();
			episode.episodeNumber = e.optInt("number", i + 1);
			episode.gcid = e.getString("gcid");
			episode.cid = e.getString("cid");
			episode.fileSize = e.getLong("filesize");
			info.episodes.add(episode);
		}
		return info;
	}
}
