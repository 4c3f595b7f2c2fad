package com.cyvolio.cloud.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.manager.data.DataManager;
import com.cyvolio.cloud.manager.data.VodPlayData;
import com.cyvolio.cloud.manager.data.VodPlayData.VodSpaceData;
import com.cyvolio.cloud.model.VodInfo;
import com.cyvolio.cloud.model.playrecord.BtPlayRecord;
import com.cyvolio.cloud.model.playrecord.PlayRecord;
import com.cyvolio.cloud.model.playrecord.UrlPlayRecord;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.provider.stats.StatsReporter;
import com.cyvolio.common.yunbo.XLYB_VODINFO;
import com.cyvolio.common.yunbo.XLYunboListener;
import com.cyvolio.common.yunbo.XLYunboUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Cloud play for the XlShare screens: the signed-in user's cloud-play space (read a page, delete,
 * over the cloud-play client), the play quality level, the cookie a player sends, and the
 * handlers the players register to hear about cloud play. Replies: {@link #MSG_SPACE} (arg1
 * result, arg2 0 refresh / 1 more, obj VodSpaceData) and {@link #MSG_DELETE} (arg1 result, obj
 * the list deleted).
 */
public final class VodPlayManager extends HandlerRegistry {

	public static final int MSG_SPACE = 1000;
	public static final int MSG_DELETE = 1007;
	/** Records collected (favourites added): arg1 0 done, else the record service's code. */
	public static final int MSG_COLLECT = 7010;
	/** A page of favourites read: arg1 0 done (obj the records, newest first), else the service's code. */
	public static final int MSG_FAVORITES = 7011;
	/** Favourites deleted: arg1 0 done, else the service's code; obj the records asked. */
	public static final int MSG_DELETE_FAVORITES = 7012;
	/** A movie's state read: arg1 0 done; obj the record asked about, with its favourite time and last episode. */
	public static final int MSG_QUERY = 7016;
	/**
	 * A link checked for cloud play: arg1 0 playable (data vedio_url, vedio_name), else the failure
	 * (4 the play service cannot play it).
	 */
	public static final int MSG_MEDIA_INFO = 1012;
	/**
	 * Links checked for cloud play: arg1 0, obj a StructBatchOperateRet whose operate_res holds the
	 * playable links (by the key they were asked under), named.
	 */
	public static final int MSG_CHECK_URLS = 1013;
	/** A BT task's files read: arg1 0 (obj the files, List of TaskFileInfo) or the failure. */
	public static final int MSG_BT_FILES = 1008;
	/** A cloud play task started playing (arg1 unused, obj the task id). */
	public static final int MSG_START_PLAY = 7020;

	/** The play-record service (favourites and play records); a setting, so a run can point it elsewhere. */
	public static String recordServerUrl = "http://api.records.example:8080/";

	private static final VodPlayManager INSTANCE = new VodPlayManager();

	private VodPlayManager() {
	}

	public static VodPlayManager getInstance() {
		return INSTANCE;
	}

	/** Tells every registered handler. */
	public void notifyHandlers(int what, int arg1, Object obj) {
		for (Handler h : registeredHandlers()) {
			h.obtainMessage(what, arg1, 0, obj).sendToTarget();
		}
	}

	/** The cookie a player sends to the play servers: the signed-in user and session. */
	public String getCookie(int kind) {
		UserManager user = UserManager.getInstance();
		if (!user.isLoggedIn()) {
			return "";
		}
		return "userid=" + user.getUserId() + "; sessionid=" + user.getSessionId();
	}

	/** The play quality the user picked (0 smooth, 1 standard, 2 high ...). */
	public int getPqLevel() {
		return BrothersApplication.getAppContext().getSharedPreferences("vod_play", Context.MODE_PRIVATE)
				.getInt("pq_level", 1);
	}

	public void setPqLevel(int level) {
		BrothersApplication.getAppContext().getSharedPreferences("vod_play", Context.MODE_PRIVATE).edit()
				.putInt("pq_level", level).apply();
	}

	/** The play key "gcid_cid_sizeInHex" of a file (the name is not part of it). */
	public String buildPlayKey(String gcid, String cid, String name, long size) {
		return gcid + "_" + cid + "_" + Long.toHexString(size).toUpperCase(java.util.Locale.US);
	}

	/** A play key "gcid_cid_sizeInHex" in its three parts, or null when it has none. */
	public String[] splitKey(String key) {
		return key == null || key.length() == 0 ? null : key.split("_");
	}

	private void useAccount() {
		UserManager user = UserManager.getInstance();
		XLYunboUtil.getInstance().setUserInfo(user.getUserId(), user.getSessionId());
	}

	/**
	 * A page of the space, or of its folder folderId: count videos from offset; op 0 is a refresh, 1
	 * loads more. The folder is kept on the videos read; a folder read keeps its own id, and its name
	 * as shown; a BT entry (bt://hash) is marked with its info hash.
	 */
	public void loadSpaceData(int count, int offset, final int op, final long folderId, final Handler handler) {
		useAccount();
		XLYunboUtil.getInstance().obtainVideoList(folderId, offset, count, null, new XLYunboListener() {
			@Override
			public boolean OnObtainVideoList(int result, String taskId, int date, XLYB_VODINFO[] vodlist,
					int totleCount, Object userData) {
				List<VodInfo> list = new ArrayList<VodInfo>();
				if (vodlist != null) {
					for (XLYB_VODINFO v : vodlist) {
						VodInfo info = new VodInfo(v.src_url, v.filename, v.cid, v.gcid, v.filesize);
						info.src_url = v.src_url;
						info.url_hash = v.url_hash;
						info.createtime = v.createtime;
						info.duration = v.duration;
						info.folder_id = folderId;
						info.task_type = v.task_type;
						if (v.task_type == VodInfo.VOD_TASK_FOLDER) {
							info.folder_id = v.folder_id;
							info.file_name = v.filename;
						}
						info.is_bt = v.src_url != null && v.src_url.startsWith("bt://");
						info.info_hash = info.is_bt ? v.src_url.substring("bt://".length()) : null;
						list.add(info);
					}
				}
				handler.obtainMessage(MSG_SPACE, result, op,
						new VodSpaceData(list, totleCount, Math.max(totleCount, list.size()))).sendToTarget();
				return true;
			}
		});
	}

	/** Deletes the videos from the space; the module is reported with the result. */
	public void deleteVods(final List<VodInfo> list, int mode, final Handler handler,
			final StatsReporter.ModuleId module) {
		useAccount();
		String[] urls = new String[list.size()];
		String[] hashes = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			urls[i] = list.get(i).src_url;
			hashes[i] = list.get(i).url_hash;
		}
		XLYunboUtil.getInstance().deleteVideo(urls, hashes, null, new XLYunboListener() {
			@Override
			public boolean OnDeleteVideo(int result, String taskId, int date, Object userData) {
				StatsReporter.getInstance().reportResult(result, module, list.size());
				handler.obtainMessage(MSG_DELETE, result, 0, list).sendToTarget();
				return true;
			}
		});
	}

	/**
	 * Checks a link for cloud play and names it: a BT (bt://) or magnet link is taken as it is; any
	 * other source is asked of the play service. Answers MSG_MEDIA_INFO; name may be null (the
	 * link's file name, or a magnet's dn, is used).
	 */
	public void requestMediaInfo(final String url, final String name, final Handler handler) {
		new Thread("vod-media-info") {
			@Override
			public void run() {
				String title = name;
				int code;
				if (url.startsWith("bt://") || url.startsWith("magnet:")) {
					code = 0;
					if (title == null || title.length() == 0) {
						title = magnetName(url);
					}
				} else {
					code = CloudPlayManager.playable(url) ? 0 : 4;
				}
				if (title == null || title.length() == 0) {
					title = com.cyvolio.cloud.util.ToastUtil.getFileNameFromUrl(url);
				}
				Message msg = handler.obtainMessage(MSG_MEDIA_INFO, code, 0);
				msg.getData().putString("vedio_url", url);
				msg.getData().putString("vedio_name", title);
				msg.sendToTarget();
			}
		}.start();
	}

	/** Checks each link as requestMediaInfo does; answers MSG_CHECK_URLS with the playable ones. */
	public void checkUrls(final java.util.Map<Integer, String> urls, final Handler handler) {
		new Thread("vod-check-urls") {
			@Override
			public void run() {
				java.util.Map<Integer, VodPlayData.VodAddRet> playable = new java.util.LinkedHashMap<Integer, VodPlayData.VodAddRet>();
				for (java.util.Map.Entry<Integer, String> e : urls.entrySet()) {
					String url = e.getValue();
					boolean bt = url.startsWith("bt://") || url.startsWith("magnet:");
					if (bt || CloudPlayManager.playable(url)) {
						String name = bt ? magnetName(url) : com.cyvolio.cloud.util.ToastUtil.getFileNameFromUrl(url);
						playable.put(e.getKey(), new VodPlayData.VodAddRet(0, 0, url, name));
					}
				}
				handler.obtainMessage(MSG_CHECK_URLS, 0, 0, new VodPlayData.StructBatchOperateRet(urls.size(),
						playable.size(), playable.size(), playable)).sendToTarget();
			}
		}.start();
	}

	/** A magnet link's display name (dn) or else its hash; a bt:// link's hash. */
	private static String magnetName(String url) {
		if (url.startsWith("bt://")) {
			return url.substring("bt://".length());
		}
		String dn = com.cyvolio.cloud.util.ToastUtil.getFileNameFromUrl(url);
		return dn.length() > 0 ? dn : com.cyvolio.cloud.util.ToastUtil.getMagnetInfoHash(url);
	}

	private final java.util.Map<String, List<com.cyvolio.cloud.model.TaskFileInfo>> btFiles =
			new java.util.HashMap<String, List<com.cyvolio.cloud.model.TaskFileInfo>>();

	/** The files of the user's BT task (by info hash) in cloud play, kept once read; answers MSG_BT_FILES. */
	public void requestBtFiles(final String infoHash, final Handler handler) {
		useAccount();
		XLYunboUtil.getInstance().obtainBtSubfileList("bt://" + infoHash, 1000, 0, null, new XLYunboListener() {
			@Override
			public boolean OnObtainBtSubfileList(int result, String btUrl, int startIndex, String fileUrl,
					com.cyvolio.common.yunbo.XLYB_BTSUBFILE[] files, int fileCount, Object userData) {
				List<com.cyvolio.cloud.model.TaskFileInfo> list = new ArrayList<com.cyvolio.cloud.model.TaskFileInfo>();
				for (int i = 0; result == 0 && files != null && i < files.length; i++) {
					com.cyvolio.cloud.model.TaskFileInfo f = new com.cyvolio.cloud.model.TaskFileInfo();
					f.bt_hash = infoHash;
					f.file_index = files[i].fileindex;
					f.file_name = files[i].filename;
					f.file_size = files[i].filesize;
					f.cid = files[i].cid;
					f.gcid = files[i].gcid;
					f.url = btUrl + "/" + files[i].fileindex;
					list.add(f);
				}
				if (result == 0) {
					synchronized (btFiles) {
						btFiles.put(infoHash, list);
					}
				}
				handler.obtainMessage(MSG_BT_FILES, result, 0, list).sendToTarget();
				return true;
			}
		});
	}

	/** The BT task's files read before, or null. */
	public List<com.cyvolio.cloud.model.TaskFileInfo> getCachedBtFiles(String infoHash) {
		synchronized (btFiles) {
			return btFiles.get(infoHash);
		}
	}

	/** The videos as records to collect. */
	public List<PlayRecord> toPlayRecords(List<VodInfo> list) {
		List<PlayRecord> records = new ArrayList<PlayRecord>();
		for (VodInfo v : list) {
			records.add(UrlPlayRecord.newCollectInstance(v.file_name, v.src_url != null ? v.src_url : v.url, v.gcid,
					v.cid, v.file_size));
		}
		return records;
	}

	/** Adds the records to the user's favourites at the record service; answers MSG_COLLECT. Null records are skipped. */
	public void addRecords(final Handler handler, final List<? extends PlayRecord> records) {
		postRecords(handler, records, DataManager.PostAction.POST_COLLECT, "add_fav_rec", MSG_COLLECT, true);
	}

	/** Reads a page (from 0) of the user's favourites; answers MSG_FAVORITES (arg2: the user's number of favourites in all). */
	public void loadFavorites(final Handler handler, final int pageIndex, final int pageSize) {
		new Thread("vod-records") {
			@Override
			public void run() {
				int code;
				int size = 0;
				List<PlayRecord> records = new ArrayList<PlayRecord>();
				try {
					JSONObject answer = new JSONObject(request("query_fav_rec_page",
							"&pageindex=" + pageIndex + "&pagesize=" + pageSize, null));
					code = answer.optInt("code", -1);
					size = answer.optInt("size");
					JSONArray list = answer.optJSONArray("records");
					for (int i = 0; code == 0 && list != null && i < list.length(); i++) {
						records.add(toRecord(list.getJSONObject(i)));
					}
				} catch (Exception e) {
					code = -1;
				}
				handler.obtainMessage(MSG_FAVORITES, code, size, records).sendToTarget();
			}
		}.start();
	}

	/** Deletes the records from the user's favourites; answers MSG_DELETE_FAVORITES. A null record fails the request. */
	public void deleteFavorites(final Handler handler, final List<? extends PlayRecord> records) {
		postRecords(handler, records, DataManager.PostAction.POST_DELETE_COLLECT, "delete_fav_rec",
				MSG_DELETE_FAVORITES, false);
	}

	/**
	 * Posts the records (each as its post JSON for the action) to the record service's command and answers
	 * the handler's message with the service's code (-1 on any failure). With skipNulls a null record is
	 * left out; without, it fails the whole request.
	 */
	private void postRecords(final Handler handler, final List<? extends PlayRecord> records,
			final DataManager.PostAction action, final String command, final int what, final boolean skipNulls) {
		new Thread("vod-records") {
			@Override
			public void run() {
				int code;
				try {
					JSONArray array = new JSONArray();
					for (PlayRecord r : records) {
						if (r != null || !skipNulls) {
							array.put(r.getPostJson(action));
						}
					}
					JSONObject body = new JSONObject().put("records", array);
					code = new JSONObject(request(command, null, body.toString())).optInt("code", -1);
				} catch (Exception e) {
					code = -1;
				}
				handler.obtainMessage(what, code, 0, records).sendToTarget();
			}
		}.start();
	}

	/** A favourite as the record service keeps it: a link (type url) or a BT file (type bt). */
	private static PlayRecord toRecord(JSONObject o) {
		PlayRecord record;
		if ("bt".equals(o.optString("type"))) {
			BtPlayRecord bt = new BtPlayRecord();
			bt.btname = android.net.Uri.decode(o.optString("btname"));
			bt.hashid = o.optString("hashid");
			bt.moviename = bt.btname;
			record = bt;
		} else {
			UrlPlayRecord url = new UrlPlayRecord();
			url.url = android.net.Uri.decode(o.optString("url"));
			url.moviename = android.net.Uri.decode(o.optString("moviename"));
			url.gcid = o.optString("moviegcid", null);
			url.cid = o.optString("moviecid", null);
			url.filesize = o.optLong("filesize");
			record = url;
		}
		record.type = o.optString("type");
		record.addfavtime = o.optLong("addfavtime");
		record.movieid = o.optString("movieid", null);
		record.submovieid = o.optString("submovieid", null);
		return record;
	}

	/**
	 * Reads whether the record's movie is a favourite (its addfavtime) and which episode was played
	 * last (its submovieid and position); answers MSG_QUERY with the record.
	 */
	public void queryRecord(final Handler handler, final PlayRecord record) {
		new Thread("vod-records") {
			@Override
			public void run() {
				int code;
				try {
					JSONObject answer = new JSONObject(request("query_movie_status", record.getQueryStatusStr(), null));
					code = answer.optInt("code", -1);
					if (code == 0) {
						record.addfavtime = answer.optInt("addfav") == 1 ? answer.optLong("addfavtime") : 0;
						JSONArray played = answer.optJSONArray("records");
						JSONObject last = null;
						for (int i = 0; played != null && i < played.length(); i++) {
							JSONObject p = played.getJSONObject(i);
							if (last == null || p.optLong("lastoperatetime") > last.optLong("lastoperatetime")) {
								last = p;
							}
						}
						if (last != null) {
							record.submovieid = last.optString("submovieid", null);
							record.lastplaypos = last.optInt("lastplaypos");
							record.lastoperatetime = last.optLong("lastoperatetime");
						}
					}
				} catch (Exception e) {
					code = -1;
				}
				handler.obtainMessage(MSG_QUERY, code, 0, record).sendToTarget();
			}
		}.start();
	}

	/** A request to the record service for the signed-in user: a POST when body is given, else a GET. */
	private static String request(String method, String query, String body) throws Exception {
		UserManager user = UserManager.getInstance();
		String url = recordServerUrl + method + "?devicetype=phone&userid="
				+ (user.isLoggedIn() ? user.getUserId() : 0) + "&sessionid="
				+ (user.isLoggedIn() ? user.getSessionId() : "") + (query == null ? "" : query);
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestProperty("Accept", "application/json");
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			return new String(HttpRequest.readAll(conn.getInputStream()), "UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** The server a cloud play task finally plays from (its address's host), null when unknown. */
	public String getFinalServerHost(long taskId) {
		String url = CloudPlayManager.getInstance().getTaskUrl(taskId);
		if (url == null || url.indexOf("://") < 0) {
			return null;
		}
		int start = url.indexOf("://") + 3;
		int end = url.indexOf('/', start);
		return end < 0 ? url.substring(start) : url.substring(start, end);
	}

	/** Tells the registered screens that a cloud play task started playing. */
	public void notifyStartPlay(long taskId) {
		notifyHandlers(MSG_START_PLAY, 0, Long.valueOf(taskId));
	}
}
