/*
 * Sends two kinds of report through RequestQueue. sendFeedback encodes the user's feedback into
 * one POST body and queues this request, whose SubmitFeedbackCallback later posts
 * MSG_REPORT_COMPLETE to handler. The static reportReaded marks every reply read and posts their
 * ids as JSON to two report_reply hosts, each in its own request whose callback changes no state.
 */
package com.cyvolio.cloud.model.protocol.feedback;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;

import com.cyvolio.cloud.net.BaseRequest;
import com.cyvolio.cloud.net.RequestQueue;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.device.RequestIdGenerator;
import com.cyvolio.cloud.model.protocol.playback.ProtocolUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报<br>
 * 信息反馈<br>
 * 上报已读回复<br>
 */
public final class FeedbackReporter extends BaseRequest {
	/**
	 * The what value of the completion message that FeedbackSubmitCallback matches.
	 */
	public final static int MSG_REPORT_COMPLETE = RequestIdGenerator
			.nextId();
	private Context context;
	/**
	 * Read by SubmitFeedbackCallback; when it is null, no completion message is posted.
	 */
	Handler handler = null;

	public FeedbackReporter(Handler handler, Context context) {
		super(handler, null);
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 使用这个，只有peerid
	 */
	public static void reportReaded(List<FeedbackMessage> messages, Context context) {
		// Nothing is sent when countUnread gives 0.
		int unreadCount = FeedbackManager.countUnread(messages);
		if(unreadCount!=0){
			String readedJson = null;
			try {
				JSONObject readedObject=new JSONObject();
				readedObject.put("peerid",ProtocolUtils.getClientInfo());
				JSONArray readedArray = new JSONArray();
				// Every reply of every message is marked and listed, not only unread ones: replies
				// 5, then 7 and 8, give {"peerid":…,"readed":[5,7,8]}. Each message's reply list
				// must be non-null, as parser-built ones are.
				for(int i=0;i<messages.size();i++){
					FeedbackMessage message = messages.get(i);
					List<FeedbackReply> replys = message.getReplys();
					for(int j=0;j<replys.size();j++){
						FeedbackReply reply = replys.get(j);
						// Marking happens before sending, so replies stay marked read even if both
						// reports fail.
						reply.markReaded();
						readedArray.put(replys.get(j).getId());
					}	
				}
				readedObject.put("readed", readedArray);
				readedJson=readedObject.toString();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// A JSON failure leaves readedJson null, and then neither report is sent.
			if(readedJson != null){
				// The same body goes to two hosts as separate requests with no handler, so their
				// results never reach callers.
				FeedbackReporter reporter1 = new FeedbackReporter(null,context);
				StringBuffer sendBuffer1 = new StringBuffer();
				sendBuffer1.append("http://tel.m.feedback.example"+ "/cgi-bin/report_reply");
				sendBuffer1.append("?peerid="+ProtocolUtils.getClientInfo()+"&productid="+ProtocolUtils.getDefaultTitle()+"&version="+ProtocolUtils.getDefaultSummary());					
				HttpRequest request1 = new HttpRequest(sendBuffer1.toString(), "POST", readedJson, null);
				request1.setCallback(new ReadedReply1Callback(reporter1));
				reporter1.httpRequest = request1;
				RequestQueue.getInstance().add(reporter1);
				
				FeedbackReporter reporter2 = new FeedbackReporter(null,context);
				StringBuffer sendBuffer2 = new StringBuffer();
				sendBuffer2.append("http://cnc.m.feedback.example"+ "/cgi-bin/report_reply");
				sendBuffer2.append("?peerid="+ProtocolUtils.getClientInfo()+"&productid="+ProtocolUtils.getDefaultTitle()+"&version="+ProtocolUtils.getDefaultSummary());
				HttpRequest request2 = new HttpRequest(sendBuffer2.toString(), "POST", readedJson, null);
				request2.setCallback(new ReadedReply2Callback(reporter2));
				reporter2.httpRequest = request2;
				RequestQueue.getInstance().add(reporter2);
			}
		}
	}

	/**
	 * 提交用户反馈
	 */
	public int sendFeedback(String qq,String mail,String mDesc,String peerid,String productid,String ip,String kankanversion,String device)
	{
		// An & would split the desc field out of the &-joined pairs, so "a&b" is sent as "a#b".
		mDesc = mDesc.replace("&", "#");
		StringBuilder sb = new StringBuilder();
		sb.append("request=userreport")
				.append("&qq=").append(qq)
				.append("&mail=").append(mail)
				.append("&desc=").append(mDesc)
				.append("&kankanversion=").append(kankanversion)
				.append("&osversion=").append(Build.VERSION.RELEASE)
				.append("&peerid=").append(peerid)
				.append("&productid=").append(productid)
				.append("&ip=").append(ip)
				.append("&type=").append("1").append("&device=")
				.append(device);
		String content = sb.toString();
		new StringBuilder("content = ").append(content);  
		// The whole query string is Base64-encoded and the line breaks that Base64.DEFAULT inserts
		// are removed, giving a single c=<base64> body.
		content = "c="
				+ Base64.encodeToString(content.getBytes(),
						Base64.DEFAULT).replaceAll("\n", "");
		new StringBuilder("sendToServer net is available sendContent=").append(
				content);

		HttpRequest request = new HttpRequest(
				"http://accord.pad.report.example/accordServer", "POST",
				content, null, null, null, 60000, 60000);// 设置超时时间
		// SubmitFeedbackCallback sets status 3 or 4 from the error code and notifies handler.
		request.setCallback(new SubmitFeedbackCallback(this));
		httpRequest = request;
		return RequestQueue.getInstance().add(this);
	}

}
