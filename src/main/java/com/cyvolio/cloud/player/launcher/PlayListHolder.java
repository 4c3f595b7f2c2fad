package com.cyvolio.cloud.player.launcher;

import com.cyvolio.cloud.model.Detail;
import com.cyvolio.cloud.model.SublistRes;
import com.cyvolio.cloud.model.XlVideoInfo;
import com.cyvolio.cloud.player.playlist.PlayerSession;

import java.util.ArrayList;
import java.util.List;

/**
 * The episodes a detail page hands the player to play one after another: the page's episodes, the
 * movie they belong to and the source (site) they are played from; and the video the player plays
 * now (its session).
 */
public final class PlayListHolder {

	private static final PlayListHolder INSTANCE = new PlayListHolder();

	private final List<SublistRes> playList = new ArrayList<SublistRes>();
	private Detail detail;
	private String source;
	private PlayerSession currentSession;
	private final List<XlVideoInfo> files = new ArrayList<XlVideoInfo>();

	private PlayListHolder() {
	}

	public static PlayListHolder getInstance() {
		return INSTANCE;
	}

	public synchronized void setPlayList(List<SublistRes> episodes, Detail detail, String source) {
		playList.clear();
		if (episodes != null) {
			playList.addAll(episodes);
		}
		this.detail = detail;
		this.source = source;
	}

	/** The files of a search result's detail page, played from the one the user taps. */
	public synchronized void setPlayList(List<? extends XlVideoInfo> files) {
		this.files.clear();
		if (files != null) {
			this.files.addAll(files);
		}
	}

	/** The detail page's file at index, null when there is none. */
	public synchronized XlVideoInfo getFile(int index) {
		return index >= 0 && index < files.size() ? files.get(index) : null;
	}

	public synchronized List<SublistRes> getPlayList() {
		return new ArrayList<SublistRes>(playList);
	}

	public synchronized Detail getDetail() {
		return detail;
	}

	public synchronized String getSource() {
		return source;
	}

	/** The episode after this one in the list, or null at its end or when it is not in it. */
	public synchronized SublistRes next(SublistRes current) {
		for (int i = 0; i < playList.size() - 1; i++) {
			if (playList.get(i).submovieid != null && playList.get(i).submovieid.equals(current.submovieid)) {
				return playList.get(i + 1);
			}
		}
		return null;
	}

	public synchronized PlayerSession getCurrentSession() {
		return currentSession;
	}

	public synchronized void setCurrentSession(PlayerSession session) {
		currentSession = session;
	}

	public synchronized void clear() {
		currentSession = null;
		playList.clear();
		detail = null;
		source = null;
	}
}
