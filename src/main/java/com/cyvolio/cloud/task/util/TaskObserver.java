/*
 * register builds a GET URL and attaches RelatedParser, which turns the body into a
 * TaskRelatedInfo. It also attaches a callback that posts only successful results. The request is
 * wrapped in a BaseRequest with the handler and tag and added to the shared RequestQueue. On
 * failure nothing is posted, so the handler hears only of successes.
 */
package com.cyvolio.cloud.task.util;

import android.net.Uri;
import android.os.Handler;

import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpCallback;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.net.http.HttpResponseListenerBase;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * Asks the media service for the resources related to a task's file (by gcid, cid and name) and
 * posts them to the handler as message RESULT, a TaggedResult carrying the TaskRelatedInfo.
 */
public class TaskObserver {
	public static final int RESULT = 572657664;
	private static final String URL = "http://media.video.example/task/relations";

	private final Handler handler;
	private final String tag;

	public TaskObserver(Handler handler, String tag) {
		this.handler = handler;
		this.tag = tag;
	}

	/** Queues the request; the RequestQueue id, which cancels it. */
	public int register(TaskInfo task) {
		Uri.Builder url = Uri.parse(URL).buildUpon();
		// Null fields are left out of the query, not sent empty; a task with none of the three
		// queries the bare URL.
		if (task.gcid != null) {
			url.appendQueryParameter("gcid", task.gcid);
		}
		if (task.cid != null) {
			url.appendQueryParameter("cid", task.cid);
		}
		if (task.mFileName != null) {
			url.appendQueryParameter("name", task.mFileName);
		}
		HttpRequest request = new HttpRequest(url.toString(), "GET", null, new RelatedParser());
		request.setCallback(new HttpCallback() {
			@Override
			public void onResponse(int code, Object result, Map<String, List<String>> headers, HttpRequest r) {
				// A failed parse returns null, so a response that is not a TaskRelatedInfo posts
				// nothing.
				if (code == 0 && result instanceof TaskRelatedInfo) {
					// The tag lets one handler tell apart the results of several observers.
					handler.obtainMessage(RESULT, new TaggedResult(tag, result)).sendToTarget();
				}
			}
		});
		BaseRequest base = new BaseRequest(handler, tag);
		base.httpRequest = request;
		return RequestQueue.getInstance().add(base);
	}

	/** {"items":[{"title","url","image"}],"more":{"title","url","type"}} */
	static final class RelatedParser extends HttpResponseListenerBase {
		@Override
		public Object parseResponse(byte[] content) {
			try {
				JSONObject json = new JSONObject(new String(content, "UTF-8"));
				TaskRelatedInfo info = new TaskRelatedInfo();
				JSONArray items = json.optJSONArray("items");
				// A missing "items" array leaves the list empty. An element that is not an object
				// throws, and that fails the whole parse.
				for (int i = 0; items != null && i < items.length(); i++) {
					JSONObject o = items.getJSONObject(i);
					RelatedItem item = new RelatedItem();
					// optString gives "" for a missing key, so these fields are never null.
					item.title = o.optString("title");
					item.url = o.optString("url");
					item.imageUrl = o.optString("image");
					info.items.add(item);
				}
				JSONObject more = json.optJSONObject("more");
				// Without "more", moreLink stays null; a missing "type" reads as 0.
				if (more != null) {
					info.moreLink = new RelatedMoreLink();
					info.moreLink.title = more.optString("title");
					info.moreLink.url = more.optString("url");
					info.moreLink.type = more.optInt("type");
				}
				return info;
			} catch (JSONException | UnsupportedEncodingException e) {
				// Any error throws away what was parsed so far: errorCode is set and null is
				// returned.
				errorCode = 1000;
				return null;
			}
		}
	}
}
