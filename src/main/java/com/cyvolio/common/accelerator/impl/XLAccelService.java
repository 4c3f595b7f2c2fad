/*
 * Runs a bound Android service that clients drive through an AIDL stub with numeric commands. It
 * keeps a keep-alive alarm and a one-second countdown, and reports both to one registered remote
 * listener. transact maps ids 1000 to 1004 to starting, stopping or restarting the alarm and to
 * setting, starting or stopping the countdown. Alarm ticks arrive through onTimerTick and
 * countdown ticks through the inner CountDownTimer; both are forwarded to mEventListener when one
 * is attached. XLAlarmBaseTimer is initialised in onCreate and released in onDestroy, and the
 * flags mKeepAliving and mTimeCounting make repeated start or stop commands do nothing.
 */
package com.cyvolio.common.accelerator.impl;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.RemoteException;

import com.cyvolio.common.accelerator.aidl.IXLAccelService;
import com.cyvolio.common.accelerator.aidl.IXLAccelServiceEventListener;
import com.cyvolio.common.base.XLAlarmBaseTimer;
import com.cyvolio.common.base.XLLog;

public class XLAccelService extends Service implements XLAlarmBaseTimer.TimerListener {
	private final String TAG = XLAccelService.class.getSimpleName();
	/**
	 * Id under which the keep-alive alarm is registered; onTimerTick compares against it and
	 * ignores ticks for any other id.
	 */
	private int mKeepAliveTimeID = 0x1010;
	private boolean mKeepAliving = false;
	private int mTimerCounterID = 0x0101;

	/**
	 * Countdown length in seconds as last set by command 1002, also sent as the total in every
	 * countdown callback.
	 */
	private int mTotalTimerCounter = 0;
	private int mRemainTimerCounter = 0;
	private boolean mTimeCounting = false;

	private XLAccelBinder mBinder = new XLAccelBinder();
	private IXLAccelServiceEventListener mEventListener = null;
	private CountTimer mCountTimer = null;

	@Override
	public void onCreate() {
		super.onCreate();
		XLLog.v(TAG, "service create -------------------");

		XLAlarmBaseTimer.init(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		XLLog.v(TAG, "service onStartCommand -------------------");

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		XLLog.v(TAG, "service onDestroy -------------------");

		XLAlarmBaseTimer.unInit();

		uinitCountTimer();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Clients get the AIDL stub, so calls from other processes land in the stub methods below,
		// which delegate to this service.
		return stub;
	}

	private IXLAccelService.Stub stub = new IXLAccelService.Stub() {

		@Override
		public void transact(int cmdId, int params) throws RemoteException {
			XLAccelService.this.transact(cmdId, params);
		}

		@Override
		public void detachListener() throws RemoteException {
			XLAccelService.this.detachListener();
		}

		@Override
		public void attachListener(IXLAccelServiceEventListener el) throws RemoteException {
			mEventListener = el;
		}

	};

	public void attachListener(IXLAccelServiceEventListener el) {
		mEventListener = el;
	}

	public void detachListener() {
		mEventListener = null;
	}

	/**
	 * cid picks the action; params is read only by 1002, where it is the countdown length in
	 * seconds, and unknown ids are only logged.
	 */
	public void transact(int cid, int params) {
		XLLog.v(TAG, "service transact cid = " + cid);

		switch (cid) {
		case 1000:
			startKeepAliveTimer();
			break;

		case 1001:
			stopKeepAliveTimer();
			break;

		case 1002:
			// The total is stored first because startCounterTimer builds the timer from
			// mTotalTimerCounter; if a countdown is already running, start does nothing and the
			// running timer keeps its old length.
			setTimeCountInfo(params);
			startCounterTimer();
			break;

		case 1003:
			stopCounterTimer();
			break;

		case 1004:
			restartKeepAliveTimer();
			break;
		default:
			break;
		}

	}

	/**
	 * 5 * 60 * 1000 = 300,000, the period passed to registerTimer for the keep-alive alarm.
	 */
	public static final int XLA_KEEP_ALIVE_TIME = (5 * 60 * 1000);

	@Override
	public void onTimerTick(int id) {
		if (id == mKeepAliveTimeID) {
			XLLog.e(TAG, "---onKeepAliveTimerTick---");

			if (mEventListener != null) {
				try {
					mEventListener.onKeepAliveTimerTick();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private void startKeepAliveTimer() {
		if (!mKeepAliving) {
			mKeepAliving = true;

			XLLog.v(TAG, "-----------------startKeepAliveTimer-----------------");

			XLAlarmBaseTimer.getInstance().registerTimer(mKeepAliveTimeID, XLA_KEEP_ALIVE_TIME, true, this);
		}
	}

	private void stopKeepAliveTimer() {
		if (mKeepAliving) {
			mKeepAliving = false;

			XLLog.v(TAG, "-----------------stopKeepAliveTimer-----------------");
			XLAlarmBaseTimer.getInstance().unRegisterTimer(mKeepAliveTimeID);
		}
	}

	/**
	 * Unlike start, this runs even when the alarm is active: it drops the old registration,
	 * reports one tick at once, registers again and sets mKeepAliving so a later 1001 can stop it.
	 */
	private void restartKeepAliveTimer() {
		if (mKeepAliving) {
			XLAlarmBaseTimer.getInstance().unRegisterTimer(mKeepAliveTimeID);
		}

		if (mEventListener != null) {
			try {
				mEventListener.onKeepAliveTimerTick();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}

		XLAlarmBaseTimer.getInstance().registerTimer(mKeepAliveTimeID, XLA_KEEP_ALIVE_TIME, true, this);
		mKeepAliving = true;
	}

	private void startCounterTimer() {
		if (!mTimeCounting) {
			mTimeCounting = true;

			XLLog.v(TAG, "-----------------startCounterTimer-----------------");

			// mCountTimer is nulled on stop and on finish, so each start normally builds a new
			// timer from the current total; 30 seconds gives 30,000 ms counted in 1,000 ms steps.
			if (mCountTimer == null) {
				mCountTimer = new CountTimer(mTotalTimerCounter * 1000, 1000);
			}

			mCountTimer.start();
		}
	}

	private void stopCounterTimer() {
		if (mTimeCounting) {
			mTimeCounting = false;

			XLLog.v(TAG, "-----------------stopCounterTimer-----------------");

			if (mCountTimer != null) {
				mCountTimer.cancel();
				mCountTimer = null;
			}
		}
	}

	private void setTimeCountInfo(int minit) {

		XLLog.v(TAG, "-----------------setTimeCountInfo : 倒计时数为  " + minit + "秒");

		mTotalTimerCounter = minit;
		mRemainTimerCounter = mTotalTimerCounter;
	}

	private void onTimeCounterTimerTick(int sec, boolean finished) {
		if (mEventListener != null) {
			try {
				mEventListener.onTimeCounterTimerTick(mTotalTimerCounter, sec, finished);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	class CountTimer extends CountDownTimer {

		public CountTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 29,400 ms left reports 29.
			mRemainTimerCounter = (int) (millisUntilFinished / 1000);
			onTimeCounterTimerTick(mRemainTimerCounter, false);
		}

		@Override
		public void onFinish() {
			// Clearing the flag and the timer lets the next 1002 start a fresh countdown; the last
			// callback reports 0 with finished set to true.
			mTimeCounting = false;
			mCountTimer = null;
			onTimeCounterTimerTick(0, true);
		}

	}

	/**
	 * Called from onDestroy to cancel a pending countdown so no callback fires after the service
	 * is gone.
	 */
	private void uinitCountTimer() {
		if (mCountTimer != null) {
			mCountTimer.cancel();
			mCountTimer = null;
		}
	}

	public class XLAccelBinder extends Binder {
		public XLAccelService getService() {
			return XLAccelService.this;
		}
	}

}
