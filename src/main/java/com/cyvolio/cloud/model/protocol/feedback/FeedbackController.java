/*
 * Sends a user's feedback text, mail and qq through ProtocolClient along with a device name. It
 * keeps the three values in fields so that FeedbackSubmitCallback, reached through the handler,
 * can resend them after a failure.
 */
package com.cyvolio.cloud.model.protocol.feedback;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.model.protocol.ProtocolClient;
import com.cyvolio.cloud.model.protocol.playback.ProtocolUtils;

public final class FeedbackController {
	public final String tag = "fe-FeedBackController";
	
	/**
	 * Retries stop once tryTime reaches this limit: sends happen at tryTime 0, 1 and 2, so there
	 * are at most three sends.
	 */
	static int MAX_TRY_TIMES = 3; // 最大尝试次数
	
	private final int mode = 1;
	
	private Context context;
	
	private WeakListenerHandler handler;
	
	int tryTime = 0; //提交尝试次数
	boolean needTryAgain = true; //失败后尝试
	
	String mail = null;
	String qq = null;
	String comments = null;
	
	private MessageListener callback =  new FeedbackSubmitCallback(this);
	
	public FeedbackController(Context context) {
		this.context = context;
		this.handler = new WeakListenerHandler(callback);
	}
	
	/**
	 * 在线如果失败后再尝试
	 */
	public final void submitFeedback(String comments,String mail,String qq){
		new StringBuilder("submitComments comments=").append(comments).append(",mTryTime=").append(tryTime);
		this.mail = mail;
		this.qq = qq;
		this.comments = comments;
		// When offline, nothing is sent and needTryAgain is cleared, and the shown code never sets
		// it back.
		if (NetworkUtil.isNetworkConnected(context)){

			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String device = tm.getDeviceId();
			// The model and device id are joined and spaces become underscores, so model "AB 12"
			// with id "99" gives "AB_1299".
			String deviceName = (Build.MODEL + device)
					.replace(' ', '_');
			ProtocolClient.getInstance().queryProtocol(
					context,
					qq,
					mail,
					comments,
					ProtocolUtils.getClientInfo(),
					ProtocolUtils.getDefaultTitle(),
					"127.0.0.1",
					ProtocolUtils.getDefaultSummary(),
					deviceName,
					handler);
			tryTime++;
		}
		else{
			needTryAgain = false;
		}
		
	}
}
