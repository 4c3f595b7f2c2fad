/*
 * Sends app analytics through static methods. Most methods build an EventBuilder from a numeric
 * action id plus keyed fields and pass it to the shared StatSender. Others delegate straight to
 * that sender or to the StatReporter tracer, and some do both or also log through XLStat. A few
 * skip the sender and issue HTTP themselves: a click ping and an error log go through RequestQueue
 * on one shared PlaybackRequest, crash data goes to ErrorReportScheduler, and resource-consume
 * clicks go to two hosts through AsyncHttpClient. init creates all four static collaborators and
 * must run before any method that uses them.
 */
package com.cyvolio.cloud.model.protocol.playback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.device.TimeFormatUtil;
import com.cyvolio.cloud.net.http.AsyncResponseHandler;
import com.cyvolio.cloud.net.http.AsyncHttpClient;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.model.TaskStatus;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.platform.stat.ErrorDatabase;
import com.cyvolio.cloud.platform.stat.ErrorReportScheduler;
import com.cyvolio.cloud.service.TaskDownStatInfo;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.vod.data.VideoSourceType;
import com.cyvolio.cloud.web.WebPage;
import com.cyvolio.stat.EventBuilder;
import com.cyvolio.stat.xlstat.XLStat;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StatReporter2 {

	static final String TAG = StatReporter2.class.getSimpleName();
	
	/**
	 * Only init assigns the four collaborators, and every method reads them without a null check.
	 * A call that reaches one of them before init has run throws NullPointerException.
	 */
	private static StatSender sender;
	private static StatReporter tracer;
	private static PlaybackRequest reportTask;
	private static TaskStatReporter downloadStat;
	
	/**
	 * One handler instance is passed as the callback for both requests in reportResourceConsume.
	 */
	private static final AsyncResponseHandler callback = new LoggingResponseHandler();
	
	/**
	 * The most common pattern in this class: String.valueOf(1037) gives the id string "1037", the
	 * caller's text goes under the key module, and sender.send queues the event.
	 */
	public static void reportModule(String action){
		EventBuilder builder = new EventBuilder(String.valueOf(1037));
		builder.putString("module", action);
		sender.send(builder);
	}
	
	public static void reportSearchUrl(String url){
		EventBuilder event = new EventBuilder(String.valueOf(1018));
		// The from field is always the SearchSource.thunder constant, stored with putObject rather
		// than as a string.
		event.putObject("from", SearchSource.thunder);
		event.putString("search_url", url);
		sender.send(event);
	}

    public static void reportPeerId(String peerId) {
    	EventBuilder event = new EventBuilder(String.valueOf(12509));
    	event.putString("peer_id", peerId);
    	sender.send(event);
    }

    public static void reportRaw(String raw){
    	sender.reportRaw(raw);
    }

    public static void reportUserInfo(String userInfo) {
    	EventBuilder event = new EventBuilder(String.valueOf(12701));
    	event.putString("user_id", userInfo);
    	sender.send(event);
    }

    public static void reportUserVisit(String userVisit) {
    	EventBuilder event = new EventBuilder(String.valueOf(12619));
    	event.putString("user_id", userVisit);
    	sender.send(event);
    }

    /**
     * Nothing is sent for null or empty text, because parseJsonEvent returns null then. A body
     * that fails partway can still produce a partly filled event, and that event is sent.
     */
    public static void reportJsonEvent(String json) {
    	EventBuilder event = parseJsonEvent(json);
    	if(event != null) {
        	sender.send(event);
    	}
    }

    public static void reportPayload(String payload) {
    	sender.reportPayload(payload);
    }
    
    public static void reportEvent(String event) {
    	sender.reportEvent(event);
    }

    public static void reportSession(String session) {
    	sender.reportSession(session);
    }

    public static void reportState(String state) {
    	sender.reportState(state);
    }
    
    /**
     * Expects an object with a string actionId and an array data of {key, value} objects, and
     * copies each pair into the event as a string field. Returns null for null or empty input, and
     * also when actionId itself cannot be read.
     */
    private static EventBuilder parseJsonEvent(String json) {
        EventBuilder event = null;
		if( json != null && !json.equals("") ) {
			try {
				JSONObject jo = new JSONObject(json);
				// The event exists once actionId is read, so any JSONException after this point
				// still returns a non-null event holding the pairs copied so far. For example,
				// data [{"key":"a","value":"1"},{"key":"b"}] yields an event with only a=1.
				event = new EventBuilder(jo.getString("actionId"));
				JSONArray dataArr = jo.getJSONArray("data");
				for( int i = 0; i < dataArr.length(); i++ ) {
					JSONObject joData = dataArr.getJSONObject(i);
					event.putString(joData.getString("key"), joData.getString("value"));
				}
			} catch (JSONException e) {
				// The exception is printed and swallowed, so callers only ever see a null event or
				// a partial one, never the error.
				e.printStackTrace();
			}
		}
		return event;
    }
    
    public static void reportStart() {
        sender.reportStart();
    }

    public static void reportCode(int actionId) {
        sender.reportCode(actionId);
    }

    public static void reportCodePair(int actionId, int code) {
        sender.reportCodePair(actionId, code);
    }

    public static void reportTriple(int actionId, int num1, int num2) {
        sender.reportTriple(actionId, num1, num2);
    }

	/**
	 * flag is read as a bit set: bit 2 sends through the sender and bit 4 through
	 * tracer.reportLogin. A flag of 6 reports to both, 2 or 4 to one, and 1 or 0 to neither.
	 */
	public static void reportFlagged(int actionId, int code, int num, int flag) {
		if( (flag & 2) == 2 ) {
			sender.reportFlagged(actionId, code, num);
		}
		if( (flag & 4) == 4 ) {
			tracer.reportLogin(actionId, code, num);
		}
	}

	/**
	 * The tracer receives all six values. The XLStat event carries only the member type (num1) and
	 * the open type (opentype), both as decimal strings, so num2, price, errorCode and days reach
	 * the tracer alone.
	 */
	public static void reportPayMember(int num1,int num2,int opentype, int price, int errorCode, int days) {
		tracer.reportPay(num1, num2, opentype, price, errorCode, days);
		HashMap<String, String> tmpMap = new HashMap<String, String>();
		tmpMap.put("memberType", String.valueOf(num1));
		tmpMap.put("payType", String.valueOf(opentype));
		XLStat.traceEvent(0, "payMember", tmpMap);
	}

	public static void reportWithPayload(int actionId, int code, PlayMode num, String payload) {
		sender.reportWithPayload(actionId, code, num, payload);
	}
	
	/**
	 * The same three arguments go to both the sender and the tracer, sender first.
	 */
	public static void reportThirdPartyLogin(int num, int actionId, String payload) {
		sender.reportThirdPartyLogin(num, actionId, payload);
		tracer.reportThirdPartyLogin(num, actionId, payload);
	}
	
	public static void reportLongText(int actionId, long code, String payload) {
		sender.reportLongText(actionId, code, payload);
	}
	
	/**
	 * Fans the same seven arguments out to the sender and to tracer.reportAccelerate.
	 */
	public static void reportDetailed(int num, String payload, long code1, long code2, long code3, boolean flag1, boolean flag2) {
		sender.reportDetailed(num, payload, code1, code2, code3, flag1, flag2);
		tracer.reportAccelerate(num, payload, code1, code2, code3, flag1, flag2);
	}
	
	public static void reportTwoText(int actionId, String payload, String url) {
		sender.reportTwoText(actionId, payload, url);
	}
	
	public static void reportFlag(int actionId, String payload, boolean flag) {
		sender.reportFlag(actionId, payload, flag);
	}
	
	public static void reportLong(long userId) {
		sender.reportLong(userId);
	}

	public static void reportUserDevice(long userId, int deviceType) {
		EventBuilder event = new EventBuilder(String.valueOf(12614));
		event.putLong("user_id", userId);
		event.putInt("device_type", deviceType);
		sender.send(event);
	}

	public static void reportUserText(long userId, String string) {
		sender.reportUserText(userId, string);
	}

	public static void reportChannelFilter(long userId, String channel, int filterNo, String filterStr) {
		EventBuilder event = new EventBuilder(String.valueOf(12905));
		event.putLong("userId", userId);
		event.putString("channel", channel);
		event.putInt("filter_no", filterNo);
		event.putString("filter_str", filterStr);
		sender.send(event);
	}

	public static void reportUserShield(long userId, boolean isShield) {
		EventBuilder event = new EventBuilder(String.valueOf(12511));
		event.putLong("user_id", userId);
		event.putObject("shield", isShield);
		sender.send(event);
	}

	/**
	 * Carries the same three keys as reportUserBindFailed and differs only in action id, 12612
	 * here and 12613 there. isSuccess is stored as passed, whichever method is called.
	 */
	public static void reportUserBind(long userId, boolean isSuccess, int errorCode) {
		EventBuilder event = new EventBuilder(String.valueOf(12612));
		event.putLong("user_id", userId);
		event.putObject("bind_success", isSuccess);
		event.putInt("errorCode", errorCode);
		sender.send(event);
	}

	public static void reportActivity(Activity activity) {
		sender.reportActivity(activity);
	}

    /**
     * Replaces all four collaborators unconditionally, so calling it directly a second time drops
     * the earlier instances and any state they hold.
     */
    public static void init(Application app) {
    	reportTask = new PlaybackRequest();
    	sender = new StatSender(app);
    	tracer = new StatReporter();
    	downloadStat = new TaskStatReporter();
    }

	/** init, unless it already ran (the download service and the push service both need it). */
	public static synchronized void ensureInit(Application app) {
		// Only sender and downloadStat are checked. Because init assigns all four together, either
		// one being null means init has not run to the end.
		if (downloadStat == null || sender == null) {
			init(app);
		}
	}

	public static void reportContext(Context context) {
		sender.reportContext(context);
	}

	/**
	 * Fans out: the sender gets the task model and the tracer records it as a page action.
	 */
	public static void reportTaskModel(TaskParams taskParams) {
		sender.reportTaskModel(taskParams);
		tracer.reportPageAction(taskParams);
	}
	
	public static void reportTaskStatus(TaskStatus taskStatus) {
		sender.reportTaskStatus(taskStatus);
	}
	
	/**
	 * The only method that uses downloadStat.
	 */
	public static void reportDownloadStat(TaskInfo downloadTask, TaskDownStatInfo statInfo) {
		downloadStat.reportTaskStat(downloadTask, statInfo);
	}
	
	public static void reportVodSession(VideoSourceType videoSourceType, String string, String url, String url2) {
		sender.reportVodSession(videoSourceType, string, url, url2);
	}

	public static void reportStringOnly(String num) {
		sender.reportStringOnly(num);
	}

	public static void reportStringCode(String num, int code) {
		sender.reportStringCode(num,code);
	}
	
	/**
	 * The string parameter is stored under user_id, followed by width, height and device type as
	 * ints.
	 */
	public static void reportDefinition(String actionId, int code1, int code2, int code3) {
		EventBuilder event = new EventBuilder(String.valueOf(12620));
		event.putString("user_id", actionId);
		event.putInt("definition_width", code1);
		event.putInt("definition_height", code2);
		event.putInt("device_type", code3);
		sender.send(event);
	}
	
	public static void reportStringCodeText(String userId, int actionId, String actionString) {
		sender.reportStringCodeText(userId, actionId, actionString);
	}
	
	public static void reportChannelEnter(String channel, long userId) {
		EventBuilder event = new EventBuilder(String.valueOf(12901));
		event.putString("channel", channel);
		event.putLong("userId", userId);
		sender.send(event);
	}
	
	public static void reportLongTextSpec(String userId, long actionId, String actionString) {
		sender.reportLongTextSpec(userId, actionId, actionString);
	}
	
	/**
	 * Keys do not follow parameter names: resourceId goes under groupID, resourceName under
	 * groupName, actionId under resourceID and actionName under resourceName.
	 */
	public static void reportResourceClick(String user, long resourceId, String resourceName, long actionId, String actionName) {
		EventBuilder event = new EventBuilder(String.valueOf(1034));
		event.putString("click_view", user);
		event.putLong("groupID", resourceId);
		event.putString("groupName", resourceName);
		event.putLong("resourceID", actionId);
		event.putString("resourceName", actionName);
		sender.send(event);
	}
	
	public static void reportComplex(String actionId, ResultStatus state, String typeName, String date, VideoSourceType videoSourceType) {
		sender.reportComplex(actionId, state, typeName, date, videoSourceType);
	}
	
	public static void reportWebPage(String url, WebPage webPage) {
		sender.reportWebPage(url, webPage);
	}
	
	/**
	 * Sends a GET click ping through RequestQueue rather than through the sender. For source
	 * "home" and peer id "p1" the query is aid=1008&id=101&f=home&peerid=p1&click=1.
	 */
	public static void reportUrl(String source, String actionId) {
		PlaybackRequest ph;
		ph = reportTask;

		StringBuilder sb = new StringBuilder();
		sb.append("http://stat.download.example:8080/?");
		sb.append("aid=1008");
		sb.append("&id=101");
		// A null source still adds the f parameter, with an empty value. A non-null source is
		// appended as given.
		if (null == source) {
			sb.append("&f=");
		} else {
			sb.append("&f=").append(source);
		}
		// The second argument is sent as the peer id. StringBuilder.append writes the text null
		// when it is null.
		String peerID = actionId;
		sb.append("&peerid=").append(peerID);
		sb.append("&click=1");

		String url = sb.toString();

		HttpRequest request = new HttpRequest(url, "GET", null, null);
		// The callback is bound to the shared reportTask, the request is stored on that same
		// object, and then the object is queued. Each call therefore replaces the httpRequest held
		// by the one PlaybackRequest before adding it again.
		request.setCallback(new LoggingResultHandler(ph));
		ph.httpRequest = request;
		RequestQueue.getInstance().add(ph);
	}
	
	public static void reportChannelMore(String channel, String category, long userId) {
		EventBuilder event = new EventBuilder(String.valueOf(12902));
		event.putString("channel", channel);
		event.putString("subType", category);
		event.putLong("userId", userId);
		sender.send(event);
	}
	
	public static void reportGroupClick(String user, String group, long groupId, String resourceName, String actionName) {
		EventBuilder event = new EventBuilder(String.valueOf(1044));
		event.putString("click_view", user);
		event.putLong("groupID", groupId);
		event.putString("groupName", resourceName);
		event.putString("resourceID", group);
		event.putString("resourceName", actionName);
		sender.send(event);
	}
	
	public static void reportPairText(String userId, String actionId, String actionString) {
		sender.reportPairText(userId, actionId, actionString);
	}
	
	public static void reportAlertCode(String userId, String actionId, String actionString, int regType) {
		tracer.reportQrClick(userId, actionId, actionString, regType);
	}
	
	public static void reportChannelImage(String channel, String subType, String source, long userId, boolean isVip) {
		EventBuilder event = new EventBuilder(String.valueOf(12903));
		event.putString("channel", channel);
		event.putString("subType", subType);
		event.putString("source", source);
		event.putLong("userId", userId);
		event.putObject("vip", isVip);
		sender.send(event);
	}
	
	public static void reportChannelForward(String userId, String actionId, String actionString, String taskInfo) {
		sender.reportChannelForward(userId, actionId, actionString, taskInfo);
	}
	
	/**
	 * Posts an error record through RequestQueue on the shared reportTask, then also reports the
	 * error number through the sender.
	 */
	public static void reportErrorLog(String source, String actionId, String msg, String channel, long id) {
		PlaybackRequest ph;
		ph = reportTask;

		StringBuilder sb = new StringBuilder();
		sb.append("http://bugreport.example/cgi-bin/error_report");

		HashMap<String, String> postBody = new HashMap<String, String>();
		// type is fixed at 0 here and 1 in reportCrash. Parameters map by position, not by name:
		// source becomes channel, actionId peerid, msg version, channel productid, and id errno.
		postBody.put("type", "0");
		postBody.put("channel", source);
		postBody.put("peerid", actionId);
		postBody.put("version", msg);
		postBody.put("productid", channel);
		// Concatenating with the empty string turns the long into decimal text, so 42 becomes
		// "42".
		postBody.put("errno", "" + id);

		HttpRequest request = new HttpRequest(sb.toString(), "POST", "", postBody, null);
		// This request uses PlaybackResultHandler, whereas reportUrl uses LoggingResultHandler.
		// Both are bound to the same shared reportTask.
		request.setCallback(new PlaybackResultHandler(ph));
		ph.httpRequest = request;

		RequestQueue.getInstance().add(ph);
		// Runs after the request is queued. Queuing does not wait for the POST to finish, so this
		// event is recorded whatever the HTTP outcome.
		sender.reportErrorCode(id);
	}
	
	public static void reportDelegate(String source, String actionId, String msg, String channel, String id, int regType, String version) {
		tracer.reportOpenWith(source, actionId, msg, channel, id, regType, version);
	}
	
	/**
	 * Builds a crash query string and stores it through ErrorReportScheduler with the error-report
	 * base URL and actionString, instead of issuing a request now.
	 */
	public static void reportCrash(String source, String actionId, String msg, String channel, String id, String source2, String actionString) {
		PlaybackRequest ph;
		ph = reportTask;

		StringBuilder sb = new StringBuilder();
		// As in reportErrorLog, source is the channel, msg the version, channel the product id and
		// actionId the peer id. type and errno are both fixed at 1.
		sb.append("channel=" + source);
		sb.append("&version=" + msg);
		sb.append("&productid=" + channel);
		// Only the time and rom values are URL-encoded. This single-argument URLEncoder.encode
		// uses the platform default charset.
		sb.append("&time=" + URLEncoder.encode(TimeFormatUtil.getFormattedTime()));
		sb.append("&peerid=" + actionId);
		sb.append("&type=1");
		sb.append("&errno=1");

		String rom = null;
		StringBuilder romSb = new StringBuilder();
		// The ROM tag is brand, model and version joined by underscores, for example "A_B_10", and
		// is URL-encoded before it is appended.
		romSb.append(DeviceInfo.getRomBrand()).append("_");
		romSb.append(DeviceInfo.getRomModel()).append("_");
		romSb.append(DeviceInfo.getRomVersion());
		rom = romSb.toString();
		rom = null == rom ? rom : URLEncoder.encode(rom);
		sb.append("&rom=" + rom);
		// id goes out as exceptionType and source2 as cid.
		sb.append("&exceptionType=" + id);
		sb.append("&cid=" + source2);

	    // When ErrorDatabase has no instance, nothing is stored and the crash data is dropped
	    // without any other report.
	    if (null != ErrorDatabase.getInstance()) {
	    	ErrorReportScheduler.getInstance().insert("http://bugreport.example/cgi-bin/error_report?", sb.toString(), actionString);
	    }
	}	
	
	public static void reportStringFlag(String channel, boolean isAuto) {
		sender.reportStringFlag(channel, isAuto);
	}
	
	/**
	 * reportLogin, reportLoginUser and reportLoginUrl all store their boolean under the key
	 * logined, each with a different action id.
	 */
	public static void reportLogin(boolean isLogin) {
		EventBuilder event = new EventBuilder(String.valueOf(12510));
		event.putObject("logined", isLogin);
		sender.send(event);
	}
	
	public static void reportLoginUser(boolean isFound, long userId) {
		EventBuilder event = new EventBuilder(String.valueOf(12502));
		event.putObject("logined", isFound);
		event.putLong("user_id", userId);
		sender.send(event);
	}

	public static void reportLoginUrl(boolean isFound, long userId, String url) {
		EventBuilder event = new EventBuilder(String.valueOf(12508));
		event.putObject("logined", isFound);
		event.putLong("user_id", userId);
		event.putString("url", url);
		sender.send(event);
	}
	
	/**
	 * Action 1035 is shared with reportGroupCreated and reportCommentGroup, and click_view tells
	 * them apart. Here it is resource_group_join, with the join flag and time.
	 */
	public static void reportGroupJoin(boolean isJoin, long groupID, long joinTime) {
		EventBuilder event = new EventBuilder(String.valueOf(1035));
		event.putString("click_view", "resource_group_join");
		event.putObject("isJoin", isJoin);
		event.putLong("groupID", groupID);
		event.putLong("joinTime", joinTime);
		sender.send(event);
	}

    public static void release() {
    	sender.release();
    }
	
    public static void releaseActivity(Activity activity) {
    	sender.releaseActivity(activity);
    }

	public static void releaseContext(Context context) {
		sender.releaseContext(context);
	}
	
	public static void reportString(String actionId) {
		sender.reportString(actionId);
	}
	
	public static void reportStringPair(String actionId, String actionString) {
		sender.reportStringPair(actionId, actionString);
	}
	
	/**
	 * The sender receives all three values, while XLStat receives only memberType under the event
	 * payMemberByActivationCode.
	 */
	public static void reportPayByCode(String memberType, String userId, String userName) {
		sender.reportPayByCode(memberType, userId, userName);
		HashMap<String, String> tmpMap = new HashMap<String, String>();
		tmpMap.put("memberType", memberType);
		XLStat.traceEvent(0, "payMemberByActivationCode", tmpMap);
	}

	public static void reportStringSignal(String actionId, int actionString) {
		sender.reportStringSignal(actionId, actionString);
	}
	
	public static void reportSignal(int actionId) {
		sender.reportSignal(actionId);
	}
	
	public static void reportSignalText(int actionId, String actionString, String date) {
		sender.reportSignalText(actionId, actionString, date);
	}
	
	public static void reportSignalPair(int actionId, int actionString) {
		sender.reportSignalPair(actionId, actionString);
	}
	
	public static void reportSignalQuad(int actionId, int status, int value, int flag) {
		sender.reportSignalQuad(actionId, status, value, flag);
	}

	public static void reportUserOnly(long userId) {
		EventBuilder event = new EventBuilder(String.valueOf(12504));
		event.putLong("user_id", userId);
		sender.send(event);
	}

	public static void reportUserName(long userId, String actionId) {
		sender.reportUserName(userId, actionId);
	}

	public static void reportUserQuit(long userId, boolean actionId) {
		EventBuilder event = new EventBuilder(String.valueOf(12512));
		event.putLong("user_id", userId);
		event.putObject("quit", actionId);
		sender.send(event);
	}

	public static void reportUserBindFailed(long userId, boolean isSuccess, int errorCode) {
		EventBuilder event = new EventBuilder(String.valueOf(12613));
		event.putLong("user_id", userId);
		event.putObject("bind_success", isSuccess);
		event.putInt("errorCode", errorCode);
		sender.send(event);
	}

	public static void pause() {
		sender.pause();
	}
	
	public static void reportCancel(int actionId) {
		tracer.reportLogout(actionId);
	}
	
	public static void reportSignalTriple(int actionId, String actionString, String date) {
		sender.reportSignalTriple(actionId, actionString, date);
	}
	
	public static void reportUserKey(long userId) {
		EventBuilder event = new EventBuilder(String.valueOf(12505));
		event.putLong("user_id", userId);
		sender.send(event);
	}
	
	public static void reportGroupCreated(long groupId, String actionId) {
		EventBuilder event = new EventBuilder(String.valueOf(1035));
		event.putString("click_view", "resource_group");
		event.putLong("groupID", groupId);
		event.putString("groupName", actionId);
		sender.send(event);
	}

	public static void reportStringC(String actionId) {
		sender.reportStringC(actionId);
	}

	/**
	 * The string parameter is the network type and the int is the return code.
	 */
	public static void reportNetCode(String ActionId, int actionString) {
		EventBuilder event = new EventBuilder(String.valueOf(4108));
		event.putString("net_type", ActionId);
		event.putInt("ret_code", actionString);
		sender.send(event);
	}
	
	public static void reportStringPairC(String actionId, String actionString) {
		sender.reportStringPairC(actionId, actionString);
	}
	
	public static void reportSubmitTrace(String actionId, String regType, String userId) {
		tracer.reportClick(actionId, regType, userId);
	}
	
	/**
	 * A literal "8016" gives the same kind of id string as String.valueOf on an int does
	 * elsewhere.
	 */
	public static void reportEnter() {
		EventBuilder be = new EventBuilder("8016");
		be.putString("enter_event", "enter");
		sender.send(be);
	}
	
	public static void reportUserNum(long userId) {
		EventBuilder event = new EventBuilder(String.valueOf(12506));
		event.putLong("user_id", userId);
		sender.send(event);
	}
	
	public static void reportCommentGroup(long userId, String actionId) {
		EventBuilder event = new EventBuilder(String.valueOf(1035));
		event.putString("click_view", "resource_comment");
		event.putLong("groupID", userId);
		event.putString("groupName", actionId);
		sender.send(event);
	}
	
	public static void reportStringD(String actionId) {
		sender.reportStringD(actionId);
	}
	
	public static void reportUserOption(String userId, int optionType) {
		EventBuilder event = new EventBuilder(String.valueOf(12702));
		event.putString("user_id", userId);
		event.putInt("user_option", optionType);
		sender.send(event);
	}

	public static void reportStringPairD(String actionId, String uri) {
		sender.reportStringPairD(actionId, uri);
	}
	
	/**
	 * Records a short-video click by sending the same query to two hosts. Returns before building
	 * anything if type, objectId or openType is null or empty.
	 */
	public static void reportResourceConsume(String type, String objectId, String openType) {
		if (TextUtils.isEmpty(type) || TextUtils.isEmpty(objectId) || TextUtils.isEmpty(openType)) {
			return;
		}
		
		StringBuilder cu = new StringBuilder();
		StringBuilder tu = new StringBuilder();
		// Both URLs carry identical parameters in identical order, so any parameter change must be
		// made in both builders. The values are appended as given.
		cu.append("http://cnc.m.example/cgi-bin/rec_short_video?op=click")
				.append("&peerid=").append(DeviceInfo.getPeerId())
				.append("&imei=").append(DeviceInfo.getImei())
				.append("&id=").append(objectId)
				.append("&type=").append(type)
				.append("&video_type=").append(openType);
		tu.append("http://tel.m.example/cgi-bin/rec_short_video?op=click")
				.append("&peerid=").append(DeviceInfo.getPeerId())
				.append("&imei=").append(DeviceInfo.getImei())
				.append("&id=").append(objectId)
				.append("&type=").append(type)
				.append("&video_type=").append(openType);
		// userid is added to both URLs only when the user is logged in and the id is non-zero. A
		// logged-in user with id 0 sends no userid.
		if (LoginManager.getInstance().isLoggedIn() && LoginManager.getInstance().getUserId() != 0L) {
			cu.append("&userid=").append(LoginManager.getInstance().getUserId());
			tu.append("&userid=").append(LoginManager.getInstance().getUserId());
		}
		// The second host is requested first. Both calls hand off to AsyncHttpClient with the
		// shared callback, and neither waits for the other.
		AsyncHttpClient.getInstance().request(tu.toString(), null, callback);
		AsyncHttpClient.getInstance().request(cu.toString(), null, callback);
	}
	
	public static void pay() {
		EventBuilder be = new EventBuilder("8017");
		be.putString("pay_event", "pay");
		sender.send(be);
	}
	
	public static void reportUserSign(long userId) {
		EventBuilder event = new EventBuilder(String.valueOf(12501));
		event.putLong("user_id", userId);
		sender.send(event);
	}
	
	public static void reportStringE(String actionId) {
		sender.reportStringE(actionId);
	}
	
	public static void reportStringPairE(String actionId, String actionString) {
		sender.reportStringPairE(actionId, actionString);
	}
	
	/**
	 * Only forwards to tracer.reportTzyContent. No state in this class changes.
	 */
	public static void suspendTracer() {
		tracer.reportTzyContent();
	}
	
	public static void reportUserPlay(long userId) {
		EventBuilder event = new EventBuilder(String.valueOf(12507));
		event.putLong("user_id", userId);
		sender.send(event);
	}
	
	public static void reportStringF(String actionId) {
		sender.reportStringF(actionId);
	}
	
	public static void reportStringPairF(String actionId, String uri) {
		sender.reportStringPairF(actionId, uri);
	}
	
	/**
	 * Only forwards to tracer.reportTzyClick. No state in this class changes.
	 */
	public static void resumeTracer() {
		tracer.reportTzyClick();
	}

	public static void reportUserDownload(long userId) {
		EventBuilder event = new EventBuilder(String.valueOf(12601));
		event.putLong("user_id", userId);
		sender.send(event);
	}
	
	public static void reportStringG(String actionId) {
		sender.reportStringG(actionId);
	}
	
	public static void reportStringPairG(String actionId, String actionString) {
		sender.reportStringPairG(actionId, actionString);
	}
	
	/**
	 * Each banner or ad method pairs one tracer call with reportTwoText(id, null, index). Banners
	 * one and two share id 4005 with index "1" or "2", and banners three and four share 4010.
	 */
	public static void reportBannerOne() {
		tracer.reportListMore();
		reportTwoText(4005, null, String.valueOf(1));
	}
	
	public static void reportUserRecommend(long userId) {
		EventBuilder event = new EventBuilder(String.valueOf(12602));
		event.putLong("user_id", userId);
		sender.send(event);
	}
	
	public static void reportStringH(String actionId) {
		sender.reportStringH(actionId);
	}
	
	public static void reportStringPairH(String actionId, String actionString) {
		sender.reportStringPairH(actionId, actionString);
	}
	
	public static void reportBannerTwo() {
		tracer.reportListTopic();
		reportTwoText(4005, null, String.valueOf(2));
	}
	
	public static void reportUserFollow(long userId) {
		EventBuilder event = new EventBuilder(String.valueOf(12603));
		event.putLong("user_id", userId);
		sender.send(event);
	}
	
	public static void reportStringI(String actionId) {
		sender.reportStringI(actionId);
	}
	
	public static void reportTrackPair(String actionId, String actionString) {
		tracer.reportDownloadEvent(actionId, actionString);
	}
	
	public static void reportBannerThree() {
		tracer.reportCckj();
		reportTwoText(4010, null, String.valueOf(1));
	}
	
	public static void reportUserBlock(long userId) {
		EventBuilder event = new EventBuilder(String.valueOf(12604));
		event.putLong("user_id", userId);
		sender.send(event);
	}
	
	public static void reportStringJ(String actionId) {
		sender.reportStringJ(actionId);
	}
	
	public static void reportTrackPairJ(String actionId, String actionString) {
		tracer.reportDownloadAction(actionId, actionString);
	}
	
	public static void reportBannerFour() {
		tracer.reportCckjCancel();
		reportTwoText(4010, null, String.valueOf(2));
	}
	
	public static void reportUserReport(long userId) {
		EventBuilder event = new EventBuilder(String.valueOf(12605));
		event.putLong("user_id", userId);
		sender.send(event);
	}
	
	public static void reportStringK(String actionId) {
		sender.reportStringK(actionId);
	}
	
	public static void reportTrackPairK(String actionId, String actionString) {
		tracer.reportOtherCooperation(actionId, actionString);
	}
	
	/**
	 * Ads one to three share id 4009, with index "1", "2" and "3". Ads four to six only call the
	 * tracer.
	 */
	public static void reportAdOne() {
		tracer.reportScTz();
		reportTwoText(4009, null, String.valueOf(1));
	}
	
	public static void reportUserHide(long userId) {
		EventBuilder event = new EventBuilder(String.valueOf(12606));
		event.putLong("user_id", userId);
		sender.send(event);
	}
	
	public static void reportStringL(String actionId) {
		sender.reportStringL(actionId);
	}
	
	public static void reportTrackPairL(String actionId, String actionString) {
		sender.reportTrackPairL(actionId, actionString);
	}
	
	public static void reportAdTwo() {
		tracer.reportScTzZero();
		reportTwoText(4009, null, String.valueOf(2));
	}
	
	public static void reportUserMute(long userId) {
		EventBuilder event = new EventBuilder(String.valueOf(12607));
		event.putLong("user_id", userId);
		sender.send(event);
	}
	
	public static void reportStringM(String actionId) {
		sender.reportStringM(actionId);
	}
	
	public static void reportTrackPairM(String actionId, String actionString) {
		sender.reportTrackPairM(actionId, actionString);
	}
	
	public static void reportAdThree() {
		tracer.reportScTzCancel();
		reportTwoText(4009, null, String.valueOf(3));
	}
	
	public static void reportUserSpam(long userId) {
		EventBuilder event = new EventBuilder(String.valueOf(12608));
		event.putLong("user_id", userId);
		sender.send(event);
	}
	
	public static void reportStringN(String actionId) {
		sender.reportStringN(actionId);
	}
	
	/**
	 * Action 1033 is shared with reportSquareMore and reportSquareSite, and the fixed click_view
	 * value tells them apart.
	 */
	public static void reportSquareGroup(String actionId, String actionString) {
		EventBuilder event = new EventBuilder(String.valueOf(1033));
		event.putString("click_view", "square_group");
		event.putString("groupID", actionId);
		event.putString("groupName", actionString);
		sender.send(event);
	}
	
	public static void reportAdFour() {
		tracer.reportDeleteRecord();
	}
	
	public static void reportUserTop(long userId) {
		EventBuilder event = new EventBuilder(String.valueOf(12610));
		event.putLong("user_id", userId);
		sender.send(event);
	}
	
	public static void reportStringO(String actionId) {
		sender.reportStringO(actionId);
	}
	
	public static void reportTrackPairO(String actionId, String actionString) {
		sender.reportTrackPairO(actionId, actionString);
	}
	
	public static void reportAdFive() {
		tracer.reportListDetail();
	}
	
	public static void reportUserSeen(long userId) {
		EventBuilder event = new EventBuilder(String.valueOf(12611));
		event.putLong("user_id", userId);
		sender.send(event);
	}
	
	public static void reportStringP(String actionId) {
		sender.reportStringP(actionId);
	}
	
	public static void reportTrackPairP(String actionId, String actionString) {
		sender.reportTrackPairP(actionId, actionString);
	}
	
	public static void reportAdSix() {
		tracer.reportXlZjdl();
	}
	
	public static void reportUserAlbum(long userId) {
		EventBuilder event = new EventBuilder(String.valueOf(12615));
		event.putLong("user_id", userId);
		sender.send(event);
	}
	
	public static void reportStringQ(String actionId) {
		sender.reportStringQ(actionId);
	}
	
	public static void reportSquareMore() {
		EventBuilder event = new EventBuilder(String.valueOf(1033));
		event.putString("click_view", "square_group_btn_more");
		sender.send(event);
	}
	
	public static void reportUserLast(long userId) {
		EventBuilder event = new EventBuilder(String.valueOf(12616));
		event.putLong("user_id", userId);
		sender.send(event);
	}

	public static void reportAdStat(String code) {
		tracer.reportPageFail(code);
	}
	
	/**
	 * The partner id is read from DeviceInfo on every call, not cached.
	 */
	public static void reportPartner() {
		EventBuilder event = new EventBuilder(String.valueOf(12004));
		event.putString("partner_id", DeviceInfo.getPartnerId());
		sender.send(event);
	}
	
	public static void reportUserRank(long userId) {
		EventBuilder event = new EventBuilder(String.valueOf(12617));
		event.putLong("user_id", userId);
		sender.send(event);
	}
	
	public static void reportAdStatS(String code) {
		tracer.reportDownloadClick(code);
	}
	
	/**
	 * Sends action 12621 with no fields.
	 */
	public static void reportVipFlag() {
		EventBuilder event = new EventBuilder(String.valueOf(12621));
		sender.send(event);
	}
	
	public static void reportUserTag(long userId) {
		EventBuilder event = new EventBuilder(String.valueOf(12618));
		event.putLong("user_id", userId);
		sender.send(event);
	}
	
	public static void reportResId(String resId) {
		EventBuilder event = new EventBuilder("2016");
		event.putString("resid", resId);
		sender.send(event);
	}
	
	public static void reportDispose() {
		sender.reportDispose();
	}
	
	/**
	 * The timestamp is stored under the key userId.
	 */
	public static void reportUserTime(long timestamp) {
		EventBuilder event = new EventBuilder(String.valueOf(12904));
		event.putLong("userId", timestamp);
		sender.send(event);
	}

	public static void reportStringU(String num) {
		sender.reportStringU(num);
	}
	
	public static void forwardV(String actionId) {
		sender.forwardV(actionId);
	}
	
	public static void forwardW(String actionId) {
		sender.forwardW(actionId);
	}
	
	public static void forwardX(String actionId) {
		sender.forwardX(actionId);
	}
	
	public static void forwardY(String actionId) {
		sender.forwardY(actionId);
	}

	public static void reportSquareSite(String actionId) {
		EventBuilder event = new EventBuilder(String.valueOf(1033));
		event.putString("click_view", "square_site");
		event.putString("siteName", actionId);
		sender.send(event);
	}
	/**
	 * One event named after the report, its values as v1..vn; used by the reports below that
	 * carry no fixed action id.
	 */
	private static void reportNamed(String name, Object... values) {
		EventBuilder event = new EventBuilder(name);
		for (int i = 0; i < values.length; i++) {
			// Null values become empty strings and others go through String.valueOf. For example,
			// reportClick(7, "a", null) sends event click with v1="7", v2="a" and v3="".
			event.putObject("v" + (i + 1), values[i] == null ? "" : String.valueOf(values[i]));
		}
		sender.send(event);
	}

	/**
	 * The caller's array is passed on as the varargs array itself, so each element becomes its own
	 * vN field.
	 */
	public static void report(Object... values) { reportNamed("report", values); }

	public static void reportAction(String action) { reportNamed("action", action); }

	public static void reportLoadUrl(String url) { reportNamed("browser_load_url", url); }

	public static void reportActiveCodeBind(long userId) { reportNamed("remote_active_code_bind", userId); }

	public static void reportAddDeviceClick(long userId) { reportNamed("remote_add_device_click", userId); }

	public static void reportBindDeviceClick(long userId) { reportNamed("remote_bind_device_click", userId); }

	public static void reportBlockClick(String block) { reportNamed("resource_block_click", block); }

	public static void reportClick(int id, String a, String b) { reportNamed("click", id, a, b); }

	/**
	 * reportContactListEmpty and reportContactListFound send the same event name, and only v2
	 * tells them apart: "0" for empty and "1" for found.
	 */
	public static void reportContactListEmpty(long userId) { reportNamed("contact_list", userId, 0); }

	public static void reportContactListFound(long userId) { reportNamed("contact_list", userId, 1); }

	public static void reportDestroy(String peerId) { reportNamed("push_service_destroy", peerId); }

	public static void reportDeviceClick(long userId, Object deviceType) { reportNamed("remote_device_click", userId, deviceType); }

	public static void reportDownloadFailure(long userId) { reportNamed("remote_download_failure", userId); }

	public static void reportFilterLoad(long userId) { reportNamed("channel_filter_load", userId); }

	public static void reportFromNotification(String from) { reportNamed("download_list_from_notification", from); }

	public static void reportNoAppFound(int type, String ext, Object from) { reportNamed("open_with_no_app", type, ext, from); }

	public static void reportOpenFile(String path) { reportNamed("open_file", path); }

	public static void reportOpenWith(Object... values) { reportNamed("open_with", values); }

	/**
	 * With no values the loop never runs, so a pay event with no fields is sent. The overload
	 * below adds the source as v1.
	 */
	public static void reportPay() { reportNamed("pay"); }

	public static void reportPay(String from) { reportNamed("pay", from); }

	public static void reportPayResult(int result, Object code, int value, Object payStyle) { reportNamed("pay_result", result, code, value, payStyle); }

	public static void reportPushTarget(Object target) { reportNamed("push_target", target); }

	/**
	 * The event name comes from the caller. resId, groupId, page and title become v1 to v4, with
	 * groupId as decimal text.
	 */
	public static void reportRecommendShow(String action, String resId, long groupId, String page, String title) {
		reportNamed(action, resId, groupId, page, title);
	}

	public static void reportRefreshClick(long userId) { reportNamed("remote_refresh_click", userId); }

	public static void reportRelatedClick(String ext) { reportNamed("related_click", ext); }

	public static void reportRelatedShow(String ext) { reportNamed("related_show", ext); }

	/**
	 * Same caller-named shape as reportResourceShow, but the order differs: here category is v2
	 * and group v4, while there title is v2 and group v4, so a reader must know which method sent
	 * the event.
	 */
	public static void reportResourceEvent(String action, String resourceId, String category, String group, String title) {
		reportNamed(action, resourceId, category, group, title);
	}

	public static void reportResourceShow(String action, String resourceId, String title, String summary, String group) {
		reportNamed(action, resourceId, title, summary, group);
	}

	public static void reportScanQrClick(long userId) { reportNamed("remote_scan_qr_click", userId); }

	public static void reportSearchIndexStart(String key) { reportNamed("search_index_start", key); }

	/**
	 * The cast passes the String array as the varargs array itself, so each string becomes its own
	 * vN field rather than the whole array becoming v1.
	 */
	public static void reportShare(String... values) { reportNamed("share", (Object[]) values); }

	public static void reportTaskCreated(String sessionId) { reportNamed("task_created", sessionId); }

	/**
	 * All four values become strings. For example, duration 5000 and position 3 give v1="5000" and
	 * v2="3", type is written through String.valueOf, and a null from becomes "".
	 */
	public static void reportVodDuration(long duration, int position, DurationType type, Object from) {
		reportNamed("vod_duration", duration, position, type, from);
	}
}
