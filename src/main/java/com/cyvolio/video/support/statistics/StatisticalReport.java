/*
 * Builds analytics reports and sends them as HTTP GET requests. Any request that fails is cached
 * in a local table and can be resent later. Most report methods pass an event name and their
 * values to sendReport, which puts a fixed set of device, user and version fields first. The
 * playback stat methods instead build named key/value pairs for a second endpoint. Both paths end
 * in ReportLogic.sendOrCache, which runs every request on a shared three-thread pool, so report
 * methods return before the request is made. resendCachedReports drains cached rows in id order,
 * deleting each one that now succeeds, and ModuleId supplies the integer module codes that several
 * reports send.
 */
package com.cyvolio.video.support.statistics;

import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.cyvolio.stat.xlstat.XLStat;
import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.support.manager.ConstantManager;
import com.cyvolio.video.support.manager.PartnerManager;
import com.cyvolio.video.support.statistics.po.StatisticsNotesPo;
import com.cyvolio.video.support.util.NetUtil;
import com.cyvolio.video.support.util.PhoneUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import se.emilsjolander.sprinkles.CursorList;
import se.emilsjolander.sprinkles.Query;

/**
 * Singleton reached through getInstance. Device fields are read once when the instance is built
 * and are reused by every report after that.
 */
public final class StatisticalReport {

	private Context context;
	private String deviceId;
	private String deviceSerial;
	private String osVersion;
	private String phoneModel;
	/**
	 * Captured once in the constructor, so later reports keep the network type from construction
	 * time even if the connection changes.
	 */
	private String networkType;
	private ReportLogic reportLogic;
	/**
	 * Sent as the from value of the key/value stats: a fixed prefix followed by the device id.
	 */
	private String appTag;
	/**
	 * The literal text "null", filled into keys that the key/value stats send without a real
	 * value.
	 */
	private String placeholder = "null";

	private StatisticalReport() {
		context = VideoApplication.appContext;
		osVersion = Build.VERSION.RELEASE;
		// Spaces in the model name become dashes, e.g. "A B" becomes "A-B", so the model stays one
		// unbroken URL value.
		phoneModel = Build.MODEL.replace(" ", "-");
		deviceId = PhoneUtil.getDeviceId(context);
		deviceSerial = PhoneUtil.getDeviceSerial(context);
		networkType = NetUtil.getNetworkTypeName(context);
		reportLogic = new ReportLogic();
		appTag = "YunboVod" + PhoneUtil.getDeviceId(context);
	}

	private static StatisticalReport instance;

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static StatisticalReport getInstance() {
		if (instance == null) {
			instance = new StatisticalReport();
		}
		return instance;
	}

	/**
	 * Shared Integer constants that callers can pass as report values.
	 */
	public static final Integer VALUE_ZERO = 0;

	public static final Integer VALUE_ONE = 1;

	/**
	 * Common path for the event reports. The fixed fields go first in a set order: device id,
	 * serial, client version, uid, time, OS version, network type, model and partner id. Then come
	 * args in call order, so the position of each value is what identifies it. Returns whatever
	 * sendOrCache returns, which is true once the request is queued, not when it is delivered.
	 */
	private boolean sendReport(String reportName, Object... args) {
		// uid stays 0 for users who are not logged in.
		long uid = 0;
		String requestUrl = "http://pgv.report.example:8090?%s";

		// 如果已登录，设置uid
		if (UserManager.getInstance().isLoggedIn()) {
			uid = UserManager.getInstance().getUser().userID;
		}

		long time = System.currentTimeMillis();
		// Created with the event name, unlike the key/value stats below, which use the no-argument
		// constructor and name their event through the f key.
		Statistic s = new Statistic(reportName);
		s.add(deviceId);
		s.add(deviceSerial);
		s.add(ConstantManager.CLIENT_VERSION);
		s.add(uid);
		s.add(time);
		s.add(osVersion);
		s.add(networkType);
		s.add(phoneModel);
		s.add(PartnerManager.getPartnerId(context));

		// A null argument becomes the text "empty"; any other value is sent through toString, e.g.
		// Integer 5 becomes "5".
		for (Object str : args) {
			s.add((str == null) ? "empty" : str.toString());
		}
		// The rd value can be negative. It gives two otherwise identical reports different URLs in
		// almost every case.
		Random random = new Random();
		s.put("rd", String.valueOf(random.nextInt()));

		// The built text replaces the %s in requestUrl. Because it is a format argument rather
		// than part of the format, any % it contains is copied unchanged.
		String url = String.format(requestUrl, s.toString());

		return reportLogic.sendOrCache(url);
	}

	/**
	 * 发送本地的未发送成功的请求
	 */
	public void resendCachedReports() {
		// Runs on ReportLogic's pool, so this returns before any cached report is sent.
		reportLogic.resendPendingReports();
	}

	// 安装数据
	public boolean reportAz() {
		return sendReport("xl_cloudplay_az");
	}

	// 启动数据
	public boolean reportQd() {
		return sendReport("xl_cloudplay_qd");
	}

	// 退出数据
	public boolean reportQuit(long tick, long lAllTime) {
		// Both values are converted to strings here; sendReport would otherwise do the same
		// through toString.
		return sendReport("xl_cloudplay_quit",
				Long.toString(tick), Long.toString(lAllTime));
	}

	public boolean reportHqlb(Integer actionValue, Long start, Long mobile,
			ModuleId moduleId) {
		// moduleId must not be null, because getValue is called on it here. The same holds for
		// every report that takes a ModuleId.
		return sendReport("xl_cloudplay_hqlb", actionValue,
				start, mobile, moduleId.getValue());
	}

	public boolean reportGetHotplay(Integer actionValue, Long tick) {
		return sendReport("xl_cloudplay_get_hotplay",
				actionValue, tick);
	}

	public boolean reportFjrb(Integer actionValue, Integer shareType,
			Long millingTime) {
		return sendReport("xl_cloudplay_fjrb", actionValue,
				shareType, millingTime);
	}

	public boolean reportJieshou(Integer actionValue, Integer taskId,
			Long millingTime) {
		return sendReport("xl_cloudplay_jieshou",
				actionValue, taskId, millingTime);
	}

	public boolean reportJubao(Integer actionValue, Integer reportType,
			Object param1, ModuleId moduleId) {
		return sendReport("xl_cloudplay_jubao", actionValue,
				reportType, param1, moduleId.getValue());
	}

	public boolean reportYunboAction(Integer actionTag, Integer actionValue,
			ModuleId moduleId) {
		return sendReport("xl_cloudplay_yunbo_action",
				actionTag, actionValue, moduleId.getValue());
	}

	public boolean reportGetUserShare(Integer userSessionState, Integer taskId,
			Long timeStamp) {
		return sendReport("xl_cloudplay_getusershare",
				userSessionState, taskId, timeStamp);
	}

	public boolean reportCloudspaceSearch(int valueZero) {
		return sendReport("xl_cloudplay_cloudspace_search",
				valueZero);
	}

	public boolean reportDownRemoteDevice(int container_value, int file_type,
			String filename, String dl_url, long filesize,
			String filerenameuse, String cr, int Module,
			String lixianrenamefilename) {
		// Only cr goes through encodeParam; filename, dl_url and the other strings are appended as
		// given.
		return sendReport("xl_cloudplay_downremotedevice",
				container_value, file_type, filename, dl_url, filesize,
				filerenameuse, encodeParam(cr), Module, lixianrenamefilename);
	}

	public boolean reportAddRemoteDevice(int result, int code,
			String errordetail, String something, int ua) {
		// These two strings use Uri.encode directly, so they are not cut at 255 characters. A null
		// result still becomes "empty" inside sendReport.
		return sendReport("xl_cloudplay_addremotedevice",
				result, code, Uri.encode(errordetail), Uri.encode(something),
				ua);
	}

	public boolean reportQueryShub(int q_type, String favfolderid, int ku_type,
			long parentFolderId) {
		return sendReport("xl_cloudplay_query_shub", q_type,
				encodeParam(favfolderid), ku_type, parentFolderId);
	}

	public boolean reportXzdsj(Integer actionVaule, ModuleId moduleId,
			String gcid, String cid, Long ftype, String platformSpec,
			Integer processData, Integer resultDetail) {
		return sendReport("xl_cloudplay_xzdsj", actionVaule,
				moduleId.getValue(), gcid, cid, ftype, platformSpec,
				processData, resultDetail);
	}

	public boolean reportBrowserMark(Integer actionType, String url,
			Integer column) {
		return sendReport("xl_cloudplay_browsermark",
				actionType, encodeParam(url), column);
	}

	public boolean reportFenxiang(Integer actionValue, Integer shareType,
			ModuleId moduleId) {
		return sendReport("xl_cloudplay_fenxiang",
				actionValue, shareType, moduleId.getValue());
	}

	public boolean reportLqty(Integer action, Integer taskId, int backoffTime) {
		return sendReport("xl_cloudplay_lqty", action,
				taskId, backoffTime);
	}

	public boolean reportNoVipXuqi(Integer action, Integer situation) {
		return sendReport("xl_cloudplay_novipxuqi", action,
				situation);
	}

	public boolean reportBrowser(final int type, final String name) {
		return sendReport("xl_cloudplay_browser", type,
				encodeParam(name));
	}

	public boolean reportBrowserSousuo(final String site, final String key) {
		// site and key are appended without encodeParam.
		return sendReport("xl_cloudplay_browsersousuo",
				site, key);
	}

	public boolean reportBrowserXt(final String taskId, final String gcid) {
		return sendReport("xl_cloudplay_browserxt", taskId,
				encodeParam(gcid));
	}

	public boolean reportDl(Integer dl, String taskId, Long filesize,
			Integer filefrom) {
		return sendReport("xl_cloudplay_dl", dl, taskId,
				filesize, filefrom);
	}

	public boolean reportZc(int lRet, int ua, Long nFailedCount) {
		return sendReport("xl_cloudplay_zc", lRet, ua,
				nFailedCount);
	}

	public boolean reportPlayRecord(int index, int memberRank) {
		// An index of -20000 skips the report but still returns true, the same value a queued
		// report gives.
		if (index == -20000) {
			return true;
		} else {
			return sendReport("xl_cloudplay_playrecord",
					index, memberRank);
		}
	}

	/**
	 * 上报隐私锁使用状况
	 */
	public boolean reportPrivacyLock() {
		return sendReport("xl_cloudplay_privacylock");
	}

	/**
	 * <ul>
	 * <li>编码</li>
	 * <li>如果encode结果为null, 则使用"empty"</li>
	 * <li>如果编码之后大于255则截除后面多余的字符</li>
	 * </ul>
	 */
	private String encodeParam(String param) {
		// Uri.encode returns null for a null input, and that is the case replaced by "empty".
		String encodeString = Uri.encode(param);
		if (encodeString == null) {
			encodeString = "empty";
		} else if (encodeString.length() > 255) {
			// Truncation avoids splitting a percent escape. The last '%' at or before index 254 is
			// found; if it sits at 253 or 254, its three-character escape would cross the 255
			// limit, so the cut moves to that '%'. E.g. a '%' at 253 gives a 253-character result,
			// while a '%' at 252 keeps all 255 characters, ending with that complete escape.
			int end = 255;
			int percent = encodeString.lastIndexOf('%', end - 1);
			if (percent > end - 3) {
				end = percent;
			}
			encodeString = encodeString.substring(0, end);
		}
		return encodeString;
	}

	public boolean reportLoadSubtitle(Integer actionValue, String fromTab,
			String currentGcid, String currentCid,
			Integer loadsubtitlePosition) {
		return sendReport("xl_cloudplay_loadsubtitle",
				actionValue, fromTab, currentGcid, currentCid,
				loadsubtitlePosition);

	}

	public boolean reportSelectSubtitle(Integer actionValue, String fromTab,
			String currentGcid, String currentCid, String selectedGcid) {
		return sendReport("xl_cloudplay_selectsubtitle",
				actionValue, fromTab, currentGcid, currentCid,
				encodeParam(selectedGcid));
	}

	public void sendLocalPlay(String ygcid, String playfrom, String vodstatus,
			Long alloffset, Long allcdn, Long alltime, int failcnt) {

		// The queue result is dropped here and nothing is returned to the caller.
		sendReport("xl_cloudplay_localplay", ygcid,
				playfrom, vodstatus, alloffset, allcdn, alltime, failcnt);

	}

	public void reportRequestHttp(Integer action, String url) {
		// url is sent as given, without encodeParam.
		sendReport("xl_cloudplay_requesthttp", action, url);
	}

	public boolean reportSearchResource(Integer actionValue, String datasource,
			Long datasourceid, Integer focuson, Integer pageChange,
			Integer resourceSelect, Integer Nowopen) {
		return sendReport("xl_cloudplay_search_resource",
				actionValue, datasource, datasourceid, focuson, pageChange,
				resourceSelect, Nowopen);
	}

	public boolean reportAddSearchEngine(Integer actionValue,
			String Engine_suc_num) {
		return sendReport("xl_cloudplay_addsearchengine",
				actionValue, Engine_suc_num);
	}

	public boolean reportSearchResourceDetail(Integer searchFrom, String from,
			Long datasourceid, Integer focuson) {
		return sendReport(
				"xl_cloudplay_search_resource_detail",
				searchFrom, from, datasourceid, focuson);
	}

	public boolean reportLuckyBox(Integer page, Integer dataFrom,
			Long dataSourceid, Integer is_login, Integer is_get,
			String errorCode) {
		// Values go out in the order dataFrom, then page, which differs from the parameter order.
		return sendReport("xl_cloudplay_luckybox",
				dataFrom, page, dataSourceid, is_login, is_get, errorCode);
	}

	public boolean reportShareApp() {
		return sendReport("xl_cloudplay_shareapp");
	}

	public boolean reportUnicom3g(Integer type, Integer result, String info) {
		return sendReport("xl_cloudplay_unicom3g", type,
				result, info);
	}

	public boolean reportGetAttention(Integer taskid, Integer result) {
		return sendReport("xl_cloudplay_get_attention",
				taskid, result);
	}

	public boolean reportAttentionAction(Integer actionType, Integer dataSource) {
		return sendReport("xl_cloudplay_attention_action",
				actionType, dataSource);
	}

	public boolean reportGetVipPrice(Integer requestCount, Integer fialCount,
			Integer duration, String info) {
		return sendReport("xl_cloudplay_getvipprice",
				requestCount, fialCount, duration, info);
	}

	public boolean reportOpenVip(Integer action, String title, String type,
			String goWhere, Integer duration, Integer buysuc, Integer errorType,
			String info) {
		return sendReport("xl_cloudplay_openvip", action,
				title, type, goWhere, duration, buysuc, errorType, info);
	}

	public boolean reportAlipay(Integer action, String title, Integer buysuc,
			String info) {
		return sendReport("xl_cloudplay_alipay", action,
				title, buysuc, info);
	}

	public boolean reportWeixinShare(Integer fileSource, Integer shareType,
			String gcid, String cid, Integer result, Integer duration) {
		return sendReport("xl_cloudplay_weixin_share",
				fileSource, shareType, gcid, cid, result, duration);
	}

	public boolean reportGetSubChannel(Integer fileSource, Integer result,
			String info) {
		return sendReport("xl_cloudplay_getsubchannel",
				fileSource, result, info);
	}

	public boolean reportFilterChannel(Integer fileSource, String info) {
		return sendReport("xl_cloudplay_filterchannel",
				fileSource, info);
	}

	public boolean reportMedialibDetails(Integer dataSource, String entrance,
			int actionCode, int hash) {
		return sendReport("xl_cloudplay_medialib_details",
				dataSource, entrance, actionCode, hash);
	}

	public boolean reportLxydb(int errorcode, int definition, String fileGcid,
			String fileCid, long fileSize, long fileDuration,
			int bufferTimes, int bufferDuration, int dragTimes,
			int bufferDurationAfterDrag, long firstLoadTime, int fromType,
			int playedTime, int phoneLevel, int playerType, int isXv) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("errorcode", String.valueOf(errorcode));
		properties.put("definition", String.valueOf(definition));
		properties.put("fileGcid", String.valueOf(fileGcid));
		properties.put("fileCid", String.valueOf(fileCid));
		properties.put("fileSize", String.valueOf(fileSize));
		properties.put("fileDuration", String.valueOf(fileDuration));
		properties.put("bufferTimes", String.valueOf(bufferTimes));
		properties.put("bufferDuration", String.valueOf(bufferDuration));
		properties.put("dragTimes", String.valueOf(dragTimes));
		properties.put("bufferDurationAfterDrag",
				String.valueOf(bufferDurationAfterDrag));
		properties.put("firstLoadTime", String.valueOf(firstLoadTime));
		properties.put("fromType", String.valueOf(fromType));
		properties.put("playedTime", String.valueOf(playedTime));
		properties.put("phoneLevel", String.valueOf(phoneLevel));
		properties.put("playerType", String.valueOf(playerType));
		properties.put("isXv", String.valueOf(isXv));
		// Records the event name through XLStat with a new empty map before the URL report is
		// queued.
		XLStat.traceEvent(0, "xl_cloudplay_lxydb", new HashMap<String, String>());
		return sendReport("xl_cloudplay_lxydb", errorcode,
				definition, fileGcid, fileCid, fileSize, fileDuration,
				bufferTimes, bufferDuration, dragTimes,
				bufferDurationAfterDrag, firstLoadTime, fromType, playedTime,
				phoneLevel, playerType, isXv);
	}

	public boolean reportPlaySpeed(float speed, int playerType) {
		return sendReport("xl_cloudplay_playspeed",
				speed, playerType);
	}

	public boolean reportHuanchong(int definition, String gcid,
			int nowPlayingTime, int bufferType, int isXv) {
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("definition", String.valueOf(definition));
		properties.put("gcid", gcid);
		properties.put("nowPlayingTime", String.valueOf(nowPlayingTime));
		properties.put("bufferType", String.valueOf(bufferType));
		properties.put("isXv", String.valueOf(isXv));
		return sendReport("xl_cloudplay_huanchong",
				definition, gcid, nowPlayingTime, bufferType, isXv);
	}

	public boolean reportShouHuanchong(int hd, String gcid, long speed,
			long buffer_completed, int isXv) {
		return sendReport(
				"xl_cloudplay_shouhuanchong", hd, gcid,
				speed, buffer_completed, isXv);
	}

	// 播放速度
	public boolean sendPlaySpeedStat(String ygcid, String gcid, float speed,
			String vod, String format, int playType) {
		String reportURL = "http://stat.vod.example/stat/s.gif?";
		long uid = 0;
		Statistic statistic = new Statistic();
		if (UserManager.getInstance().isLoggedIn()) {
			uid = UserManager.getInstance().getUser().userID;
		}

		// p and d get the placeholder text; u carries the uid, which is 0 when logged out.
		statistic.put("p", placeholder);
		statistic.put("u", String.valueOf(uid));
		statistic.put("from", appTag);
		statistic.put("d", placeholder);
		statistic.put("f", "playspeed");
		statistic.put("gcid", gcid);
		statistic.put("ygcid", ygcid);
		statistic.put("s", String.valueOf(speed));

		statistic.put("vod", vod);

		// The format key carries playType, while the format argument is sent under cc.
		statistic.put("format", String.valueOf(playType));
		statistic.put("playnet", networkType);
		statistic.put("phonemode", String.valueOf(phoneModel));
		statistic.put("cc", format);

		// reportURL already ends in "?", so the statistic's text is appended directly rather than
		// through String.format.
		String url = reportURL + statistic.toString();
		return reportLogic.sendOrCache(url);
	}

	// 缓冲
	public boolean sendBufferStat(String ygcid, String gcid, int flag,
			int letency, int duration, String vod, String gdl) {
		String reportURL = "http://stat.vod.example/stat/s.gif?";
		long uid = 0;
		if (UserManager.getInstance().isLoggedIn()) {
			uid = UserManager.getInstance().getUser().userID;
		}
		Statistic statistic = new Statistic();

		statistic.put("p", placeholder);
		statistic.put("u", String.valueOf(uid));
		statistic.put("from", appTag);
		statistic.put("d", placeholder);
		statistic.put("f", "buffer");
		statistic.put("gcid", gcid);
		statistic.put("ygcid", ygcid);
		// The gdl key is sent as the placeholder; the gdl argument goes under cc instead.
		statistic.put("gdl", placeholder);
		statistic.put("t", String.valueOf(flag));
		// letency is sent under format, flag under t and duration under e.
		statistic.put("format", String.valueOf(letency));
		statistic.put("e", String.valueOf(duration));

		statistic.put("link", placeholder);
		statistic.put("linknum", placeholder);
		statistic.put("playnet", networkType);
		statistic.put("phonemode", phoneModel);
		statistic.put("vod", vod);
		statistic.put("cc", gdl);

		String url = reportURL + statistic.toString();
		return reportLogic.sendOrCache(url);
	}

	// 首次开始缓冲
	public boolean sendFirstBufferStat(String ygcid, String gcid, long time,
			String vod, String sdk, int format) {
		String reportURL = "http://stat.vod.example/stat/s.gif?";
		long uid = 0;
		if (UserManager.getInstance().isLoggedIn()) {
			uid = UserManager.getInstance().getUser().userID;
		}
		Statistic statistic = new Statistic();
		statistic.put("p", placeholder);
		statistic.put("u", String.valueOf(uid));
		statistic.put("from", appTag);
		statistic.put("d", placeholder);
		statistic.put("f", "firstbuffer");
		statistic.put("gcid", gcid);
		statistic.put("ygcid", ygcid);
		statistic.put("time", String.valueOf(time));
		// playtype is fixed at "0" here and in the play-time and play-error stats.
		statistic.put("playtype", "0");
		statistic.put("format", String.valueOf(format));
		statistic.put("flashversion", placeholder);
		statistic.put("playnet", networkType);
		statistic.put("phonemode", phoneModel);
		statistic.put("vod", vod);
		statistic.put("cc", sdk);
		String url = reportURL + statistic.toString();
		return reportLogic.sendOrCache(url);
	}

	// 播放时长
	public boolean sendPlayTimeStat(String ygcid, String gcid, String vod,
			String cc, long du, long totaltime, int t, long by,
			long filelength) {
		String reportURL = "http://stat.vod.example/stat/s.gif?";
		long uid = 0;
		if (UserManager.getInstance().isLoggedIn()) {
			uid = UserManager.getInstance().getUser().userID;
		}

		Statistic statistic = new Statistic();
		statistic.put("p", placeholder);
		statistic.put("u", String.valueOf(uid));
		statistic.put("from", appTag);
		statistic.put("d", placeholder);
		statistic.put("f", "playtime");
		statistic.put("gcid", gcid);
		statistic.put("ygcid", ygcid);
		statistic.put("du", String.valueOf(du));
		statistic.put("totaltime", String.valueOf(totaltime));

		statistic.put("t", String.valueOf(t));
		statistic.put("by", String.valueOf(by));
		// The same by value fills both the by and downby keys.
		statistic.put("downby", String.valueOf(by));
		statistic.put("playtype", "0");

		statistic.put("flashversion", placeholder);
		statistic.put("playnet", networkType);
		statistic.put("phonemode", phoneModel);
		statistic.put("vod", vod);
		statistic.put("cc", cc);
		String url = reportURL + statistic.toString();
		return reportLogic.sendOrCache(url);
	}

	// 播放失败
	public boolean sendPlayErrorStat(String ygcid, String gcid, String error,
			String context, int format) {
		String reportURL = "http://stat.vod.example/stat/s.gif?";
		long uid = 0;
		if (UserManager.getInstance().isLoggedIn()) {
			uid = UserManager.getInstance().getUser().userID;
		}
		Statistic statistic = new Statistic();
		statistic.put("p", placeholder);
		statistic.put("u", String.valueOf(uid));
		statistic.put("from", appTag);
		statistic.put("d", placeholder);
		statistic.put("f", "playerror");
		statistic.put("gcid", gcid);
		statistic.put("ygcid", ygcid);
		statistic.put("playtype", "0");
		statistic.put("flashversion", placeholder);
		statistic.put("playnet", networkType);
		statistic.put("phonemode", String.valueOf(phoneModel));
		// error goes under vod. The String parameter named context, which shadows the field of the
		// same name, goes under cc.
		statistic.put("vod", error);
		statistic.put("cc", context);
		String url = reportURL + statistic.toString();
		return reportLogic.sendOrCache(url);

	}

	public boolean reportHqZhuanma(int actionValue, int definition,
			String gcid, String cid, long fileSize, String info, int result,
			long duration, int fromType, int playerType, int errorCode,
			int retryCount) {
		// The twelve values follow the fixed fields in parameter order.
		return sendReport("xl_cloudplay_hqzhuanma", actionValue,
				definition, gcid, cid, fileSize, info, result, duration,
				fromType, playerType, errorCode, retryCount);
	}

	public boolean reportMedialibPlay(int actionValue, int dataSource,
			String gcid, String cid, String title, int definition,
			int playerType, int result) {
		return sendReport("xl_cloudplay_medialibplay", actionValue,
				dataSource, gcid, cid, title, definition, playerType, result);
	}

	/**
	 * Owns the thread pool and the cache table used by all reports. Its three threads are shared
	 * by sends and resends, so requests may run at the same time and out of call order.
	 */
	public static final class ReportLogic {

		private final ExecutorService executor = Executors
				.newFixedThreadPool(3);

		public boolean resendPendingReports() {
			executor.execute(new Runnable() {

				@Override
				public void run() {
					// At most 1000 cached rows are handled per call; any further rows stay for a
					// later call.
					final int maxCounter = 1000;
					CursorList<StatisticsNotesPo> notes = queryNotes(maxCounter);
					try {
						for (StatisticsNotesPo note : notes) {
							// A row is deleted only after its request succeeds, so failed rows
							// remain for the next resend. Nothing here limits how many times a row
							// is retried.
							if (sendGetRequest(note.param_url)) {
								note.delete();
							}
						}
					} finally {
						// The cursor is closed even if a send or delete throws.
						if (notes != null) {
							notes.close();
						}
					}
				}

			});

			return true;
		}

		/**
		 * 
		 * @param maxCounter
		 *            返回最大条数
		 */
		public CursorList<StatisticsNotesPo> queryNotes(int maxCounter) {
			// Any query failure is swallowed, and null is returned in that case.
			CursorList<StatisticsNotesPo> cursor = null;
			try {

				// Rows come back in ascending id order with LIMIT offset 0 and count maxCounter,
				// e.g. maxCounter 1000 gives the first 1000 rows by id.
				cursor = Query.many(StatisticsNotesPo.class,
						String.format(
								"SELECT * FROM statistics_notes order by id LIMIT 0,%s",
								String.valueOf(maxCounter))).get();
			} catch (Exception e) {

			}
			return cursor;
		}

		public boolean sendOrCache(final String url) {
			// The request runs on the pool. If it fails, the full URL is stored as a
			// StatisticsNotesPo row for resendPendingReports.
			executor.submit(new Runnable() {

				@Override
				public void run() {
					if (!sendGetRequest(url)) {
						StatisticsNotesPo note = new StatisticsNotesPo();
						note.param_url = url;
						note.save();
					}
				}

			});

			// Always true: this reports only that the task was queued, never whether it was
			// delivered.
			return true;
		}

		private boolean sendGetRequest(String url) {
			boolean result = false;
			// A new client is made for each request, and its connection manager is shut down in
			// finally so no connection outlives the call.
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpGet httpGet = new HttpGet(url);
				HttpResponse httpResponse = httpClient.execute(httpGet);
				int code = httpResponse.getStatusLine().getStatusCode();
				// Only 200, 204 and 304 count as delivered. Any other status, e.g. 404 or 500,
				// returns false and leads sendOrCache to cache the URL.
				if (code == 304 || code == 200 || code == 204) {
					result = true;
				}
			} catch (Exception e) {
				// Network errors and other exceptions also yield false.
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return result;
		}

	}

	/**
	 * Each constant carries the integer code that reports send. The codes are unique, and no
	 * constant has the code 8.
	 */
	public enum ModuleId {
		Default(-1), HomePage(1), CloudSpace(2), IosCloudSpace(3), Browser(4), LXSpace(
				5), LocalSpace(6), ShakeUser(7), QRCode(9), ADD_URL(10), LocalBT(
				11), HotPlay(12), COLLECTION(13), LAST_PLAY(14), VOD_PLAYER(15), Search_Engine(
				16), ShakeMineFile(17), SearchSuggest(18), RemoteControl(19), Unicom3G(
				20), KeyWordAssociate(21), SearchThroughTrain(22), VodFolder(23), RemoteXiaomiRouter(
				24), WeiXinShare(25), VideoReceive(26), SearchRecord(27), Channel(
				28), PlayRecord(29), PlayCollection(30), UmengPushDetailPlay(31);

		private final int value;

		private ModuleId(int value) {
			this.value = value;
		}

		/**
		 * 获得模块值
		 * 
		 * @return 模块值
		 */
		public int getValue() {
			return value;
		}

		/**
		 * 通过模块值获得ModuleId，找不到时返回Default
		 * 
		 * @param value
		 *            模块值
		 */
		public static ModuleId fromValue(int value) {
			// Linear scan over values(). An unknown code such as 8 or 100 falls back to Default,
			// so Default is returned both for -1 and for any unmatched value.
			for (ModuleId status : values()) {
				if (value == status.getValue()) {
					return status;
				}
			}
			return Default;
		}
	}

}
