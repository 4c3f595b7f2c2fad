/*
 * Turns each call into a numbered event via post and send, dropping it while paused or when there
 * is no application. Page timing lives in pageStarts, keyed per object instance: startPage stores
 * the elapsed-realtime start, and endPage removes it and reports the difference. reportStart
 * clears the pause, while pause and reportDispose set it; release posts its event and then forgets
 * every open page start. The many report methods differ only in event name and argument list.
 */
package com.cyvolio.cloud.model.protocol.playback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.SystemClock;

import com.cyvolio.cloud.model.TaskParams;
import com.cyvolio.cloud.model.TaskStatus;
import com.cyvolio.cloud.vod.data.VideoSourceType;
import com.cyvolio.cloud.web.WebPage;
import com.cyvolio.stat.EventBuilder;
import com.cyvolio.stat.StatAgent;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * StatReporter2's main channel: every report becomes one event (the report's name, its values as
 * v1..vn) handed to the stat agent, which stores and uploads it. Pages are timed from
 * reportActivity/reportContext to their release, and the time on page goes with the end event.
 */
final class StatSender {

	private final Application app;
	/**
	 * The key is the class name plus the identity hash, so two live instances of one class are
	 * timed apart. The value is SystemClock.elapsedRealtime at start, which wall-clock changes do
	 * not affect.
	 */
	private final Map<String, Long> pageStarts = new HashMap<String, Long>();
	/**
	 * Starts false, so events flow from construction until pause or reportDispose.
	 */
	private boolean paused;

	StatSender(Application app) {
		this.app = app;
	}

	/** Hands one built event to the stat agent; nothing is sent while paused. */
	final void send(EventBuilder event) {
		// A null application turns every send into a no-op rather than a failure.
		if (paused || app == null) {
			return;
		}
		// The event's params map is wrapped in a JSONObject and handed over with its id and
		// policy.
		StatAgent.getInstance(app).report(event.eventId, event.policy, new JSONObject(event.params));
	}

	final void post(String action, Object... values) {
		EventBuilder event = new EventBuilder(action);
		// Values are named from v1: post("x", 5, null) sends v1="5" and v2="". Every value goes as
		// its String.valueOf text.
		for (int i = 0; i < values.length; i++) {
			event.putObject("v" + (i + 1), values[i] == null ? "" : String.valueOf(values[i]));
		}
		send(event);
	}

	/**
	 * Timing is recorded even while paused; only the page_start event is dropped. A second start
	 * of the same page before its end overwrites the first start time.
	 */
	private void startPage(Object page) {
		String name = page.getClass().getName();
		pageStarts.put(name + "@" + System.identityHashCode(page), SystemClock.elapsedRealtime());
		post("page_start", name);
	}

	private void endPage(Object page) {
		String name = page.getClass().getName();
		// Removing the entry means a second end for one start finds nothing and reports 0.
		Long start = pageStarts.remove(name + "@" + System.identityHashCode(page));
		// Duration is in milliseconds: a page started at 10000 and ended at 12500 gives 2500. An
		// end with no recorded start gives 0.
		post("page_end", name, start == null ? 0L : SystemClock.elapsedRealtime() - start);
	}

	final void reportActivity(Activity activity) {
		startPage(activity);
	}

	final void releaseActivity(Activity activity) {
		endPage(activity);
	}

	final void reportContext(Context context) {
		startPage(context);
	}

	final void releaseContext(Context context) {
		endPage(context);
	}

	/** Stops sending until the next start. */
	final void pause() {
		// Sends no event of its own, unlike reportDispose.
		paused = true;
	}

	final void reportStart() {
		// Unpausing first lets the reportStart event itself go out.
		paused = false;
		post("reportStart");
	}

	final void release() {
		// Posted before clearing; pages still open then report 0 when they end.
		post("release");
		pageStarts.clear();
	}

	final void reportDispose() {
		post("reportDispose");
		// Paused after posting, so reportDispose is the last event sent until reportStart.
		paused = true;
	}

	/**
	 * Each report method from here on posts an event named after itself, with its arguments as v1,
	 * v2 and so on in declaration order.
	 */
	final void reportRaw(String a0) {
		post("reportRaw", a0);
	}

	final void reportPayload(String a0) {
		post("reportPayload", a0);
	}

	final void reportEvent(String a0) {
		post("reportEvent", a0);
	}

	final void reportSession(String a0) {
		post("reportSession", a0);
	}

	final void reportState(String a0) {
		post("reportState", a0);
	}


	/**
	 * Numbers are boxed and sent as their decimal text.
	 */
	final void reportCode(int a0) {
		post("reportCode", a0);
	}

	final void reportCodePair(int a0, int a1) {
		post("reportCodePair", a0, a1);
	}

	final void reportTriple(int a0, int a1, int a2) {
		post("reportTriple", a0, a1, a2);
	}

	final void reportFlagged(int a0, int a1, int a2) {
		post("reportFlagged", a0, a1, a2);
	}

	/**
	 * The PlayMode value is sent as its String.valueOf text.
	 */
	final void reportWithPayload(int a0, int a1, PlayMode a2, String a3) {
		post("reportWithPayload", a0, a1, a2, a3);
	}

	final void reportThirdPartyLogin(int a0, int a1, String a2) {
		post("reportThirdPartyLogin", a0, a1, a2);
	}

	final void reportLongText(int a0, long a1, String a2) {
		post("reportLongText", a0, a1, a2);
	}

	/**
	 * Seven values, v1 to v7, in parameter order.
	 */
	final void reportDetailed(int a0, String a1, long a2, long a3, long a4, boolean a5, boolean a6) {
		post("reportDetailed", a0, a1, a2, a3, a4, a5, a6);
	}

	final void reportTwoText(int a0, String a1, String a2) {
		post("reportTwoText", a0, a1, a2);
	}

	/**
	 * Booleans go as true or false.
	 */
	final void reportFlag(int a0, String a1, boolean a2) {
		post("reportFlag", a0, a1, a2);
	}

	final void reportLong(long a0) {
		post("reportLong", a0);
	}

	final void reportUserText(long a0, String a1) {
		post("reportUserText", a0, a1);
	}

	final void reportTaskModel(TaskParams a0) {
		// The task parameters are flattened into six values; a null a0 throws NullPointerException
		// before anything is posted.
		post("reportTaskModel", a0.sourceType, a0.eventType, a0.createFrom, a0.url, a0.referer, a0.fromCode);
	}

	final void reportTaskStatus(TaskStatus a0) {
		// These five status fields become v1 to v5 in this order.
		post("reportTaskStatus", a0.taskId, a0.state, a0.errorCode, a0.downloadedSize, a0.fileSize);
	}

	final void reportVodSession(VideoSourceType a0, String a1, String a2, String a3) {
		post("reportVodSession", a0, a1, a2, a3);
	}

	final void reportStringOnly(String a0) {
		post("reportStringOnly", a0);
	}

	final void reportStringCode(String a0, int a1) {
		post("reportStringCode", a0, a1);
	}

	final void reportStringCodeText(String a0, int a1, String a2) {
		post("reportStringCodeText", a0, a1, a2);
	}

	final void reportLongTextSpec(String a0, long a1, String a2) {
		post("reportLongTextSpec", a0, a1, a2);
	}

	/**
	 * Enum and object arguments, like ResultStatus and VideoSourceType here, travel as their
	 * String.valueOf text, or as empty text when null.
	 */
	final void reportComplex(String a0, ResultStatus a1, String a2, String a3, VideoSourceType a4) {
		post("reportComplex", a0, a1, a2, a3, a4);
	}

	final void reportWebPage(String a0, WebPage a1) {
		// The WebPage goes as its String.valueOf text, so what is reported depends on its
		// toString.
		post("reportWebPage", a0, a1);
	}

	final void reportPairText(String a0, String a1, String a2) {
		post("reportPairText", a0, a1, a2);
	}

	final void reportChannelForward(String a0, String a1, String a2, String a3) {
		post("reportChannelForward", a0, a1, a2, a3);
	}

	final void reportErrorCode(long a0) {
		post("reportErrorCode", a0);
	}

	final void reportStringFlag(String a0, boolean a1) {
		post("reportStringFlag", a0, a1);
	}

	final void reportString(String a0) {
		post("reportString", a0);
	}

	final void reportStringPair(String a0, String a1) {
		post("reportStringPair", a0, a1);
	}

	final void reportPayByCode(String a0, String a1, String a2) {
		post("reportPayByCode", a0, a1, a2);
	}

	final void reportStringSignal(String a0, int a1) {
		post("reportStringSignal", a0, a1);
	}

	final void reportSignal(int a0) {
		post("reportSignal", a0);
	}

	final void reportSignalText(int a0, String a1, String a2) {
		post("reportSignalText", a0, a1, a2);
	}

	final void reportSignalPair(int a0, int a1) {
		post("reportSignalPair", a0, a1);
	}

	final void reportSignalQuad(int a0, int a1, int a2, int a3) {
		post("reportSignalQuad", a0, a1, a2, a3);
	}

	final void reportUserName(long a0, String a1) {
		post("reportUserName", a0, a1);
	}

	final void reportSignalTriple(int a0, String a1, String a2) {
		post("reportSignalTriple", a0, a1, a2);
	}

	final void reportStringC(String a0) {
		post("reportStringC", a0);
	}

	final void reportStringPairC(String a0, String a1) {
		post("reportStringPairC", a0, a1);
	}

	final void reportStringD(String a0) {
		post("reportStringD", a0);
	}

	final void reportStringPairD(String a0, String a1) {
		post("reportStringPairD", a0, a1);
	}

	final void reportStringE(String a0) {
		post("reportStringE", a0);
	}

	final void reportStringPairE(String a0, String a1) {
		post("reportStringPairE", a0, a1);
	}

	final void reportStringF(String a0) {
		post("reportStringF", a0);
	}

	final void reportStringPairF(String a0, String a1) {
		post("reportStringPairF", a0, a1);
	}

	final void reportStringG(String a0) {
		post("reportStringG", a0);
	}

	final void reportStringPairG(String a0, String a1) {
		post("reportStringPairG", a0, a1);
	}

	final void reportStringH(String a0) {
		post("reportStringH", a0);
	}

	final void reportStringPairH(String a0, String a1) {
		post("reportStringPairH", a0, a1);
	}

	final void reportStringI(String a0) {
		post("reportStringI", a0);
	}

	final void reportStringJ(String a0) {
		post("reportStringJ", a0);
	}

	final void reportStringK(String a0) {
		post("reportStringK", a0);
	}

	final void reportStringL(String a0) {
		post("reportStringL", a0);
	}

	final void reportTrackPairL(String a0, String a1) {
		post("reportTrackPairL", a0, a1);
	}

	final void reportStringM(String a0) {
		post("reportStringM", a0);
	}

	final void reportTrackPairM(String a0, String a1) {
		post("reportTrackPairM", a0, a1);
	}

	final void reportStringN(String a0) {
		post("reportStringN", a0);
	}

	final void reportStringO(String a0) {
		post("reportStringO", a0);
	}

	final void reportTrackPairO(String a0, String a1) {
		post("reportTrackPairO", a0, a1);
	}

	final void reportStringP(String a0) {
		post("reportStringP", a0);
	}

	final void reportTrackPairP(String a0, String a1) {
		post("reportTrackPairP", a0, a1);
	}

	final void reportStringQ(String a0) {
		post("reportStringQ", a0);
	}

	final void reportStringU(String a0) {
		post("reportStringU", a0);
	}

	/**
	 * The forward methods follow the same pattern, with the method names as event names.
	 */
	final void forwardV(String a0) {
		post("forwardV", a0);
	}

	final void forwardW(String a0) {
		post("forwardW", a0);
	}

	final void forwardX(String a0) {
		post("forwardX", a0);
	}

	final void forwardY(String a0) {
		post("forwardY", a0);
	}
}
