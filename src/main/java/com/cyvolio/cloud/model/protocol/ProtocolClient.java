/*
 * Provides static entry points that build network requests and hand them to the shared
 * RequestQueue, returning whatever int RequestQueue.add returns. Each fetch method creates a
 * handler-backed task, attaches parser or listener objects bound to that task, stores the request
 * in the task's httpRequest field, and only then enqueues the task. Results reach the caller
 * through the given Handler. queryProtocol instead delegates to a new FeedbackReporter.
 * getInstance lazily creates an instance that holds no state.
 */
package com.cyvolio.cloud.model.protocol;

import android.content.Context;
import android.os.Build;
import android.os.Handler;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.member.login.net.UnionLoginInfoTask;
import com.cyvolio.cloud.member.login.net.UnionLoginResultListener;
import com.cyvolio.cloud.member.login.net.UnionLoginXmlParser;
import com.cyvolio.cloud.model.protocol.appinfo.ObjectFailureListener;
import com.cyvolio.cloud.model.protocol.appinfo.ObjectResultHandler;
import com.cyvolio.cloud.model.protocol.appinfo.ObjectResultListener;
import com.cyvolio.cloud.model.protocol.appinfo.ObjectStatusListener;
import com.cyvolio.cloud.model.protocol.appinfo.PackageInfoErrorListener;
import com.cyvolio.cloud.model.protocol.appinfo.PackageInfoParser;
import com.cyvolio.cloud.model.protocol.appinfo.ResponseHandler;
import com.cyvolio.cloud.model.protocol.appinfo.UrlErrorListener;
import com.cyvolio.cloud.model.protocol.appinfo.UrlResultListener;
import com.cyvolio.cloud.model.protocol.evc.EvcParser;
import com.cyvolio.cloud.model.protocol.evc.EvcResponseHandler;
import com.cyvolio.cloud.model.protocol.evc.EvcResultListener;
import com.cyvolio.cloud.model.protocol.feedback.FeedbackReporter;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.request.rest.JsonRequest;
import com.cyvolio.cloud.request.rest.ObjectRequest;

/**
 * 网络请求协议客户端单例类
 */
public final class ProtocolClient {

	private static ProtocolClient instance = null;

	private ProtocolClient() {
	}

	public static int queryProtocol(Context context, String module,
			String action, String summary, String linkman, String deviceInfo,
			String username, String platform, String platformVersion,
			Handler handler) {
		FeedbackReporter feedback = new FeedbackReporter(handler, context);
		// The returned int comes from FeedbackReporter.sendFeedback, not from RequestQueue.
		return feedback.sendFeedback(module, action, summary, linkman, deviceInfo, username, platform, platformVersion);
	}

	public static int fetchLoginConfig(Handler handler) {
		
		UnionLoginInfoTask task = new UnionLoginInfoTask(handler);
		String url = "http://login.example/login.xml";
		new StringBuilder("url = ").append(url);
		HttpRequest request = new HttpRequest(url, "GET", null, new UnionLoginXmlParser());
		request.setCallback(new UnionLoginResultListener(task));
		task.httpRequest = request;
		// The flag is raised before the task is queued, so it is already set by the time the
		// request can run.
		UnionLoginXmlParser.loading = true;
		return RequestQueue.getInstance().add(task);
	}

	public static int fetchPackageInfo(String packageName, Handler handler) {

		// A null task is passed here, whereas fetchUrl passes the caller's task through to the
		// same ResponseHandler type.
		ResponseHandler response = new ResponseHandler(handler, null);
		// The package name is concatenated unencoded into the query string.
		String url = "http://u.appstore.example/download/info?package=" + packageName;
		JsonRequest request = new JsonRequest(url, new PackageInfoParser(response));
		request.setErrorListener(new PackageInfoErrorListener(response));
		request.addHeader("Accept", "application/json");
		// prepare runs after the Accept header is added and before the request is attached and
		// enqueued, the same order fetchUrl uses.
		request.prepare();
		response.httpRequest = request;
		return RequestQueue.getInstance().add(response);
	}

	public static int fetchRequest(String url, Handler handler, Object task) {

		// This variable holds the result handler rather than the request. All three listeners on
		// the ObjectRequest report back to this one object.
		ObjectResultHandler request = new ObjectResultHandler(handler, task);
		ObjectRequest r = new ObjectRequest(url);
		r.setResultListener(new ObjectResultListener(request));
		r.setStatusListener(new ObjectStatusListener(request));
		r.setFailureListener(new ObjectFailureListener(request));
		request.httpRequest = r;
		return RequestQueue.getInstance().add(request);
	}

	public static int fetchEvcConfig(Handler handler) {

		EvcResponseHandler task = new EvcResponseHandler(handler);
		// The release string is cut to at most three characters, so "4.4.2" gives "4.4" and "9"
		// stays "9".
		String osVersion = Build.VERSION.RELEASE.substring(0, Math.min(3, Build.VERSION.RELEASE.length()));
		Context context = BrothersApplication.instance.getApplicationContext();
		// Version and product id come from app string resources, not from the DeviceInfo values
		// PeerParams uses.
		String productVersion = context.getString(R.string.product_version);
		String productId = context.getString(R.string.product_id);
		String url = "http://accord.pad.example/evc" + "?ver=" + productVersion + "&ios="
				+ osVersion + "&prouct_id=" + productId;
		new StringBuilder("url = ").append(url);
		HttpRequest request = new HttpRequest(url, "GET", null, new EvcParser());
		request.setCallback(new EvcResultListener(task));
		task.httpRequest = request;
		// As in fetchLoginConfig, the request is stored on the task before the task is enqueued.
		return RequestQueue.getInstance().add(task);
	}

	public static int fetchUrl(String url, Handler handler, Object task) {
		
		// The flow matches fetchPackageInfo, but the URL and task come from the caller and success
		// goes to a UrlResultListener.
		ResponseHandler response = new ResponseHandler(handler, task);
		JsonRequest request = new JsonRequest(url, new UrlResultListener(response));
		request.setErrorListener(new UrlErrorListener(response));
		request.addHeader("Accept", "application/json");
		request.prepare();
		response.httpRequest = request;
		return RequestQueue.getInstance().add(response);
	}

	public static ProtocolClient getInstance() {
		
		// Creation is lazy and has no locking. No other method here reads the instance.
		if (instance == null)
			instance = new ProtocolClient();
		return instance;
	}

}
