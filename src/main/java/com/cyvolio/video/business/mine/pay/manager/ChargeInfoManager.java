/*
 * Meters viewing time and charges for it in periods through a remote service. start queries the
 * balance, records the start time and schedules a timer that charges a full 600 seconds every ten
 * minutes. pause and stop first charge the partial period right away, then cancel the timer. Every
 * charge reuses the one ChargeRequestPostPo given to setRequestPo, so it must be set before the
 * first charge. Any reply that parses to a ChargeInfo is posted on the event bus.
 */
package com.cyvolio.video.business.mine.pay.manager;

import com.cyvolio.video.business.mine.pay.data.ChargeInfo;
import com.cyvolio.video.business.mine.pay.data.ChargeRequestPostPo;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.framework.data.DataTask;

import de.greenrobot.event.EventBus;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>
 * <b>充值信息管理类<b>
 * <p>
 */
public class ChargeInfoManager {

	private enum ChargeStatus { BEGIN /*开始*/, PAUSE/*暂停*/, END/*未开始或已结束*/ }
	
	private ChargeStatus status = ChargeStatus.END;
	private ChargeRequestPostPo requestPo;
	private DataTask.DataTaskListener listener = new ChargeTaskListener();
	
	private Timer timer;
	/**
	 * Sent as vt. It carries over a pause, but restarts at 0 when charging begins from END.
	 */
	private int chargedTime/*已扣费总时长(秒)*/;
	private long startTime;
	
	/**
	 * 设置扣费需要的参数
	 */
	public void setRequestPo(ChargeRequestPostPo requestPo) {
		this.requestPo = requestPo;
	}
	
	/**
	 * 开始扣费
	 */
	public void start () {
		// Calling start while already charging does nothing, so a second timer is never created.
		if (status != ChargeStatus.BEGIN) {
			startCharging();
		}
	}
	
	/**
	 * 暂停扣费, 暂停前立即执行一次扣费
	 */
	public void pause () {
		if (status == ChargeStatus.BEGIN) {
			// PAUSE is what lets the next start keep chargedTime instead of zeroing it.
			status = ChargeStatus.PAUSE;
			chargeNow();
			cancelTimer();
		}
	}

	/**
	 * 终止扣费和查询
	 */
	public void stop() {
		if(status == ChargeStatus.BEGIN) {
			chargeNow();
			cancelTimer();
		}
		// END is set even when no charging was running, so a start after a pause and a stop begins
		// again from zero.
		status = ChargeStatus.END;
	}
	
	private void queryBalance() {
		log("查询剩余时长");
		new ChargeDTask(ChargeDTask.Type.QUERY).setListener(listener).execute();
	}
	
	private void startCharging() {
		queryBalance();
		startTime = System.currentTimeMillis();
		// Checked before status becomes BEGIN. Example: paused at 1500 charged seconds, a restart
		// keeps 1500.
		chargedTime = (status == ChargeStatus.PAUSE ? chargedTime : 0);
		status = ChargeStatus.BEGIN;
		timer = new Timer();
		// 每 10 分钟扣费一次
		timer.schedule(new VodTimerTask(), 600000L, 600000L);
	}
	
	private void chargeNow() {
		// Example: 250 seconds after the last tick, with 1200 already charged, this gives du 250
		// and vt 1450.
		requestPo.du = calcElapsedSeconds();
		chargedTime += requestPo.du;
		requestPo.vt = chargedTime;
		log("即刻扣费");
		new ChargeDTask(ChargeDTask.Type.REDUCE, requestPo).setListener(listener).execute();
	}
	
	private int calcElapsedSeconds() {
		int seconds =(int)((System.currentTimeMillis() - startTime) / 1000);
		// Moving startTime to now makes the next call measure from this point. The 600 cap holds
		// one charge within one timer period.
		startTime = System.currentTimeMillis();
		return (seconds <= 600 ? seconds : 600);
	}
	
	private void cancelTimer() {
		if(timer != null){
			timer.cancel();
			timer = null;
		}
	}
	
	private static class ChargeDTask extends DataTask {

		public static enum Type { QUERY, REDUCE }
		
		private Type type;
		private ChargeRequestPostPo requestPo;
		
		

		public ChargeDTask(Type type) {
			this(type, null);
		}

		public ChargeDTask(Type type, ChargeRequestPostPo requestPo) {
			this.type = type;
			this.requestPo = requestPo;
			// The URL is built once, in the constructor, so it carries the du and vt values
			// present at that moment. With no current user, no URL is set.
			buildUrl();
		}

		private void buildUrl() {
			UserPo userPo = UserManager.getInstance().getUser();
			if(userPo != null) {
				switch (type) {
					case QUERY:
						String queryUrl = "http://charge.example/vbs/query_flux?uid="+userPo.userID+"&sid="+userPo.sessionID+"&optid=37";
						setUrl(queryUrl);
						log("url=" + queryUrl);
						// Only the balance query turns the cache off.
						setCacheEnabled(false);
						break;
					case REDUCE:
						String reduceUrl = "http://charge.example/vbs/reduce_flux?uid="+userPo.userID+"&sid="+userPo.sessionID+"&optid=37"
								+"&cc="+requestPo.cc+"&gcid="+requestPo.gcid+"&fn="+requestPo.fn+"&du="+requestPo.du+"&vt="+requestPo.vt+"&from=3.0";
						setUrl(reduceUrl);
						log("url=" + reduceUrl);
						break;
				}
			}
		}
	}

	private class VodTimerTask extends TimerTask {
		@Override
		public void run() {
			// Resetting startTime here means a pause right after a tick charges only the seconds
			// since that tick.
			startTime = System.currentTimeMillis();
			chargedTime += 600;
			requestPo.du = 600;
			requestPo.vt = chargedTime;
			log("周期扣费");
			// Runs synchronously on the timer thread. Because schedule uses fixed-delay timing, a
			// slow reply also pushes back the next tick.
			ChargeInfo info = new ChargeDTask(ChargeDTask.Type.REDUCE, requestPo).executeSync().getResult(ChargeInfo.class);
			if (info != null) {
				EventBus.getDefault().post(info);
			}
		}
	}
	
	/**
	 * Shared by the query and the immediate charge tasks. It ignores rtnCode and posts whatever
	 * ChargeInfo parses from the reply.
	 */
	private static class ChargeTaskListener implements DataTask.DataTaskListener {

		@Override
		public void onPrepare(DataTask task) {
		}

		@Override
		public void onComplete(int rtnCode, String msg, DataTask task) {
			ChargeInfo info = task.getResult(ChargeInfo.class);
			if (info != null) {
				EventBus.getDefault().post(info);
			}
		}
	}
	
	/**
	 * Has an empty body, so the log calls in this class produce no output.
	 */
	public static void log(String msg) {
	}
	
}
