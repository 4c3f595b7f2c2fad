/*
 * Finds the subtitle entries for one video, first in the local table and then from a remote list
 * service, and reports the result once to a listener. load resets state and starts a background
 * task that trims old cached entries and queries by video name. On completion it either notifies
 * with the cached list or starts the remote request. Each callback ignores a task that is no
 * longer currentTask, so a newer load supersedes an older one. Remote results are reported first,
 * then tagged with the video ids and saved asynchronously.
 */
package com.cyvolio.video.business.caption.manager;

import android.text.TextUtils;

import com.cyvolio.video.business.caption.data.CaptionListPo;
import com.cyvolio.video.business.caption.data.RequestCaptionListPo;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.logging.Log;
import com.cyvolio.video.support.statistics.StatisticalReport;

import java.util.List;

import se.emilsjolander.sprinkles.CursorList;
import se.emilsjolander.sprinkles.ModelList;
import se.emilsjolander.sprinkles.Query;
import se.emilsjolander.sprinkles.SqlStatement;
import se.emilsjolander.sprinkles.annotations.Table;

public class CaptionListManager {

	// 缓存字幕列表数量，不包括当前正在查看的视频字幕
	private int cacheLimit = 5;
	// 字幕缓存每次清理数量
	private int trimCount = 1;

	private String gcid;// gcid
	private String cid;
	private String videoName;// 视频名称
	private List<CaptionListPo> captionLists;
	private OnLoadCaptionListListener listener;
	/**
	 * Holds the task whose completion is still wanted. It is replaced at each stage so stale
	 * completions can be recognized.
	 */
	private DataTask currentTask;

	/**
	 * If any argument is empty, the lookup is skipped and the listener is called at once with
	 * null, with no statistics report.
	 */
	public synchronized void load(String vn, String gcid, String cid, OnLoadCaptionListListener l) {
		videoName = vn;
		this.gcid = gcid;
		this.cid = cid;
		listener = l;
		// Clearing these first means a result or task left from a previous video cannot be
		// delivered for this one.
		captionLists = null;
		currentTask = null;
		if (TextUtils.isEmpty(vn) || TextUtils.isEmpty(gcid) || TextUtils.isEmpty(cid)) {
			if (listener != null) {
				listener.onLoaded(captionLists);
			}
		} else {
			DataTask local = new DataTask(localResultListener);
			local.setDoInBackground(loadLocalTask);
			currentTask = local;
			local.execute();
		}
	}

	private ModelList.OnAllSavedCallback saveCallback = new ModelList.OnAllSavedCallback() {

		@Override
		public void onAllSaved() {
			Log.i("CaptionLists saved");
		}
	};

	// 本地没有缓存时从服务器获取字幕列表
	private DataTask.DataTaskListener localResultListener = new DataTask.DataTaskListener() {

		@Override
		public void onPrepare(DataTask dt) {
		}

		@Override
		public void onComplete(int state, String message, DataTask dt) {
			dt.reset();
			if (dt != currentTask) {
				return;
			}
			// A non-empty local result is final. A null or empty one falls through to the server
			// request, which passes userid 0 when no user is signed in.
			if (captionLists != null && captionLists.size() >= 1) {
				reportAndNotify();
			} else {
				DataTask remote = new DataTask(remoteResultListener);
				UserPo userPo = UserManager.getInstance().getUser();
				long userid = (userPo != null ? userPo.userID : 0);
				remote.setUrl(String
						.format("http://subtitles.example/subtitle/list?gcid=%s&cid=%s&userid=%s", gcid, cid,
								String.valueOf(userid)));
				currentTask = remote;
				remote.execute();
			}
		}
	};

	private DataTask.DataTaskListener remoteResultListener = new DataTask.DataTaskListener() {

		@Override
		public void onPrepare(DataTask dt) {
		}

		@Override
		public void onComplete(int state, String message, DataTask dt) {
			if (dt != currentTask) {
				return;
			}
			// A null message or a reply whose ret is not 0 leaves captionLists null, which
			// reportAndNotify reports as status -1.
			captionLists = null;
			if (message == null) {
				Log.i("下载字幕失败");
				reportAndNotify();
				return;
			}
			RequestCaptionListPo requestCaptionListPo = dt.getResult(RequestCaptionListPo.class);
			if (requestCaptionListPo != null && requestCaptionListPo.ret == 0) {
				captionLists = requestCaptionListPo.sublist;
				reportAndNotify();
				// The listener gets the same list objects that bindAndSave then stamps with
				// videoName, cid and gcid and writes in the background.
				bindAndSave(videoName, gcid, cid, captionLists);
			} else {
				Log.i("下载字幕失败");
				reportAndNotify();
			}
		}
	};

	private DataTask.DataTaskDoInBackground loadLocalTask = new DataTask.DataTaskDoInBackground() {

		@Override
		public Object doInBackground() {
			// Trimming runs before the query and skips the current video, so its own cached
			// entries are never removed here.
			trimCache();
			List<CaptionListPo> tempCaptionLists = queryCachedLists();
			// The result is handed over through the field rather than the return value.
			// localResultListener reads it when the task completes.
			captionLists = tempCaptionLists;
			return null;
		}
	};

	/**
	 * Returns every stored entry whose video_name matches the current videoName, or null if the
	 * query throws. The cursor is closed in every case.
	 */
	private List<CaptionListPo> queryCachedLists() {
		List<CaptionListPo> list = null;
		CursorList<CaptionListPo> cursorList = null;
		try {
			cursorList = Query.many(CaptionListPo.class, "select distinct * from "
					+ CaptionListPo.class.getAnnotation(Table.class).value() + " where video_name=? ",
					videoName).get();
			list = cursorList.asList();
		} catch (Exception e) {
			Log.i(e.toString());
		} finally {
			if (cursorList != null) {
				cursorList.close();
			}

		}
		return list;
	}

	/**
	 * Distinct cids of other videos come back oldest first by create_time. Once there are
	 * cacheLimit (5) or more, the first trimCount (1) of them has all its entries deleted. For
	 * example, six other videos stored lose the oldest one. Errors are only logged.
	 */
	private void trimCache() {
		CursorList<CaptionListPo> cursorList = null;
		List<CaptionListPo> list = null;
		try {
			cursorList = Query.many(CaptionListPo.class,
							"select distinct cid from " + CaptionListPo.class.getAnnotation(Table.class).value()
									+ " where video_name<> ? order by create_time",
							videoName).get();
			list = cursorList.asList();
			if (list == null || list.size() >= cacheLimit) {
				for (int i = 0; i < trimCount; i++) {
					SqlStatement deleteStatement = new SqlStatement("delete from "
							+ CaptionListPo.class.getAnnotation(Table.class).value() + " where cid = ?");
					deleteStatement.execute(list.get(i).cid);
				}
			}
		} catch (Exception e) {
			Log.i(e.toString());
		} finally {
			if (cursorList != null) {
				cursorList.close();
			}
		}
	}

	/**
	 * Stamps the caller's ids onto each entry before saving, so a later queryCachedLists finds
	 * them by video_name.
	 */
	private void bindAndSave(String videoName, String gcid, String cid, List<CaptionListPo> list) {
		for (CaptionListPo caption : list) {
			caption.videoName = videoName;
			caption.cid = cid;
			caption.gcid = gcid;
		}
		new ModelList<CaptionListPo>(list).saveAllAsync(saveCallback);
	}

	/**
	 * Reports status 0 with the entry count, or -1 with count 0 when there is no list. It then
	 * passes the same list, possibly null or empty, to the listener.
	 */
	private void reportAndNotify() {
		if (captionLists == null) {
			StatisticalReport.getInstance().reportLoadSubtitle(-1, cid, gcid, videoName, 0);
		} else {
			StatisticalReport.getInstance().reportLoadSubtitle(0, cid, gcid, videoName,
					captionLists.size());
		}
		if (listener != null) {
			listener.onLoaded(captionLists);
		}
	}

	public interface OnLoadCaptionListListener {
		public void onLoaded(List<CaptionListPo> lists);
	}

}
