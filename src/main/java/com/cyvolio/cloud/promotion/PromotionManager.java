/*
 * A singleton that asks a server which promotion, if any, this device qualifies for. Creating the
 * instance registers PromotionRefreshReceiver, so each network connection calls fetchPromotionType
 * again. After the fifth attempt, or once PromotionResponseListener sets the shared stopped flag,
 * no further requests go out and the receiver is unregistered. The requesting flag, which the
 * listeners clear, prevents overlapping requests, and the list request is skipped once
 * PromotionUtil records a successful fetch.
 */
package com.cyvolio.cloud.promotion;

import android.content.Context;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.net.http.AsyncResponseHandler;
import com.cyvolio.cloud.net.http.AsyncHttpClient;
import com.cyvolio.cloud.util.ReceiverHelper;
import com.cyvolio.cloud.util.SystemEventReceiver;

public class PromotionManager {

	final static String TAG = PromotionManager.class.getSimpleName();
	/**
	 * Shared with PromotionResponseListener, which sets it to end all later fetches.
	 */
	public static boolean stopped = false; 
		
	private final static PromotionManager INSTANCE = new PromotionManager();
	public static PromotionManager getInstance() {
		return INSTANCE;
	}
	 
	
	/**
	 * fetchPromotionType stores this, and the receiver passes it back in on reconnect, so the last
	 * observer given is reused.
	 */
	PromotionObserver callback;
	
	boolean requesting = false;
	
	SystemEventReceiver receiver = new PromotionRefreshReceiver(this);
	private int attemptCount = 0;
	
	private AsyncResponseHandler listResultListener = new PromotionListResultListener(this);
	private AsyncResponseHandler responseListener = new PromotionResponseListener(this);

	private PromotionManager() {
		callback = null;
		ReceiverHelper.register(receiver);
	}
	
	/**
	 * The observer is stored even when the device is offline or the manager is stopped. Only
	 * connected, unstopped calls count: attempts 1 to 4 just send, while the fifth sets stopped
	 * and unregisters the receiver but still sends its request, so at most five go out.
	 */
	public final void fetchPromotionType(PromotionObserver observer) {
		callback = observer;
		Context context = BrothersApplication.getInstance().getApplicationContext();
		if (NetworkUtil.isNetworkConnected(context) && !stopped) {
			attemptCount++;
			if (attemptCount >= 5) {
				stopped = true;
				ReceiverHelper.unregister(receiver);
			}
			getPromotionType(null, listResultListener);
		}
	}

	/**
	 * Builds a GET query from the app version, IMEI, peer id, an MD5 signature over peer id plus
	 * IMEI plus a fixed string, the partner id and the product id. It then sends the query through
	 * the shared client to the caller's handler, independent of the manager's flags.
	 */
	public static void requestActivationCode(Object tag, AsyncResponseHandler handler) {
		StringBuilder builder = new StringBuilder("http://verify.m.assistant.example/cgi-bin/get_member?");
		builder.append("a=").append(BrothersApplication.getInstance().getVersion()).append("&");
		builder.append("b=").append(DeviceInfo.getImei()).append("&");
		builder.append("c=").append(DeviceInfo.getPeerId()).append("&");
		builder.append("d=").append(PromotionUtil.md5Hex(DeviceInfo.getPeerId() + DeviceInfo.getImei() + "SIGN_SALT_PLACEHOLDER")).append("&");
		builder.append("e=").append(DeviceInfo.getPartnerId()).append("&");
		builder.append("f=").append(DeviceInfo.getProductId(BrothersApplication.getInstance().getApplicationContext()));
		
		String REQUESTS = builder.toString();
		new StringBuilder("func getActivationCode : reuqets = ").append(REQUESTS);
		AsyncHttpClient.getInstance().get(REQUESTS, tag, handler);
	}

	/**
	 * 获取用户拥有的优惠类型，1为免流量，2为兑换码，3为活动激活码...
	 */
	private void getPromotionType(Object tag, AsyncResponseHandler handler) {
		// Both guards are needed: requesting blocks a second request while one is pending, and the
		// success flag stops repeats after any successful reply.
		if (!requesting && !PromotionUtil.isPromotionListRequestSuccessed()) {
			requesting = true;
			final String url = "http://m.assistant.example/jobs/list.json";
			StringBuilder builder = new StringBuilder(url);
			builder.append("?").append("partnerId=").append(DeviceInfo.getPartnerId()).append("&");
			builder.append("peerId=").append(DeviceInfo.getPeerId()).append("&");
			builder.append("imei=").append(DeviceInfo.getImei()).append("&");
			builder.append("productId=").append(DeviceInfo.getProductId(BrothersApplication.getInstance().getApplicationContext())).append("&");
			builder.append("version=").append(BrothersApplication.getInstance().getVersion());
			String REQUEST = builder.toString();
			new StringBuilder("func getPromotionType : reuqets = ").append(REQUEST);
			AsyncHttpClient.getInstance().get(REQUEST, tag, handler);
		}
	}
}
