package com.cyvolio.cloud.player.launcher;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.channel.ChannelMapper;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.manager.PlayUrlLoader;
import com.cyvolio.cloud.manager.VodPlayManager;
import com.cyvolio.cloud.model.Detail;
import com.cyvolio.cloud.model.MovieSitePlayList;
import com.cyvolio.cloud.model.SublistRes;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.model.playrecord.WebPlayRecord;
import com.cyvolio.cloud.model.VodInfo;
import com.cyvolio.cloud.util.task.ActionManager;
import com.cyvolio.cloud.vod.VodManager;
import com.cyvolio.cloud.vod.data.VideoFormat;
import com.cyvolio.cloud.vod.data.VideoSourceType;
import com.cyvolio.cloud.vod.data.VodPlayInfo;
import com.cyvolio.cloud.vod.player.VodPlayParams;

import java.io.File;

/**
 * Opens the player for what a screen wants played: a video of the cloud-play space, a download
 * task (its file when it is on this phone, else its address), or an address found on a page.
 * moduleId names the screen it comes from.
 */
public class PlayerLauncher {
	private final Activity activity;

	public PlayerLauncher(Activity activity) {
		this.activity = activity;
	}

	/** A video of the cloud-play space, played from its source address. */
	public void launch(VodInfo info, int moduleId) {
		VodPlayInfo play = new VodPlayInfo();
		play.title = info.file_name == null ? null : Uri.decode(info.file_name);
		play.url = !TextUtils.isEmpty(info.src_url) ? info.src_url : info.url;
		play.cid = info.cid;
		play.gcid = info.gcid;
		play.fileSize = info.file_size;
		play.subtitle = VideoSourceType.cloudlist;
		play.format = VideoFormat.flv;
		VodManager.getInstance().play(activity, play);
	}

	/** A file of a BT task in cloud play (bt://infohash/index), played from the address the cloud-play service gives it. */
	public void play(final com.cyvolio.cloud.model.TaskFileInfo file, final int moduleId) {
		PlayUrlLoader.getInstance().requestPlayUrl(file.gcid, file.cid, file.file_size, file.url, onMainThread(new PlayUrlLoader.PlayUrlCallback() {
			@Override
			public void onResult(int errorCode, String url) {
				launch(new VodInfo(url, file.file_name, file.cid, file.gcid, file.file_size), moduleId);
			}
		}));
	}

	/**
	 * A download task: its file when it is on this phone, else its address (orinUrl); a play key there
	 * (gcid_cid_sizeInHex, VodPlayManager.buildPlayKey) plays from the address cloud play gives that file.
	 */
	public void launch(final TaskInfo task, int moduleId) {
		if (task.mFilePath != null && task.mFileName != null) {
			File file = new File(task.mFilePath, task.mFileName);
			if (file.isFile()) {
				VodManager.getInstance().playLocalFile(activity, file.getPath());
				return;
			}
		}
		String[] key = task.orinUrl != null && task.orinUrl.matches("[^_:/]+_[^_:/]+_[0-9A-F]+")
				? VodPlayManager.getInstance().splitKey(task.orinUrl) : null;
		if (key == null) {
			play(task, task.orinUrl);
			return;
		}
		PlayUrlLoader.getInstance().requestPlayUrl(key[0], key[1], Long.parseLong(key[2], 16), onMainThread(new PlayUrlLoader.PlayUrlCallback() {
			@Override
			public void onResult(int errorCode, String url) {
				play(task, url);
			}
		}));
	}

	/** Hands then, on the main thread, the address the cloud-play service gives; none reads 播放地址获取失败（ret）. */
	private PlayUrlLoader.PlayUrlCallback onMainThread(final PlayUrlLoader.PlayUrlCallback then) {
		return new PlayUrlLoader.PlayUrlCallback() {
			@Override
			public void onResult(final int errorCode, final String url) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (url == null) {
							ToastUtil.show(activity, activity.getString(R.string.player_state_failed, errorCode));
						} else {
							then.onResult(errorCode, url);
						}
					}
				});
			}
		};
	}

	private void play(TaskInfo task, String url) {
		VodPlayInfo play = new VodPlayInfo();
		play.title = task.mFileName;
		play.url = url;
		play.cid = task.cid;
		play.gcid = task.gcid;
		play.fileSize = task.fileSize;
		play.subtitle = VideoSourceType.normal;
		play.format = VideoFormat.flv;
		VodManager.getInstance().play(activity, play);
	}

	/**
	 * A file of a search result's detail page: the one at index of the files the page handed
	 * {@link PlayListHolder} (else the task's own address), named as the task is.
	 */
	public void launch(TaskInfo task, int index, int moduleId, String pageUrl) {
		com.cyvolio.cloud.model.XlVideoInfo file = PlayListHolder.getInstance().getFile(index);
		VodPlayInfo play = new VodPlayInfo();
		play.title = task.mFileName;
		play.url = file != null ? file.url : task.orinUrl;
		play.cid = file != null ? file.cid : task.cid;
		play.gcid = file != null ? file.gcid : task.gcid;
		play.fileSize = file != null ? file.fileSize : task.fileSize;
		play.subtitle = VideoSourceType.normal;
		play.format = VideoFormat.flv;
		VodManager.getInstance().play(activity, play);
	}

	/** An address found on a page or by a search: a video plays, a page is searched for its video. */
	public void play(String url, String name, int moduleId) {
		VodPlayParams params = new VodPlayParams();
		params.title = name;
		params.url = url;
		params.playType = ActionManager.isMediaUrl(url) ? VodPlayParams.PLAY_TYPE_MEDIA : VodPlayParams.PLAY_TYPE_PAGE;
		VodManager.getInstance().play(activity, params);
	}

	/**
	 * An episode of a media-library movie, from its page on the site of the play list's source:
	 * named after the movie, with the episode's title for a series. The play record (may be null)
	 * and the episode's index in the page's play list come with it.
	 */
	public void play(Detail detail, MovieSitePlayList list, SublistRes episode, WebPlayRecord record, int index,
			String reqUrl, int moduleId) {
		String name = detail.title;
		if (!ChannelMapper.TYPE_MOVIE.equals(detail.type) && !ChannelMapper.TYPE_MICRO_FILM.equals(detail.type)
				&& !TextUtils.isEmpty(episode.episode_title)) {
			name = detail.title + " " + episode.episode_title;
		}
		play(episode.referer, name, moduleId);
	}
}
