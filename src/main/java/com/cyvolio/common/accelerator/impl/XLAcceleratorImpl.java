/*
 * Runs a bandwidth-acceleration session: it asks a portal for the interface address, then sends
 * bandwidth, try-info, upgrade, recover and keep-alive GETs to that address, and binds a local
 * service that drives keep-alive and countdown timers. Every HTTP result and timer event becomes
 * an XLRespPack posted to a main-looper handler, where handleMessage applies retries, updates
 * mCurrentAccelStatus and notifies the registered listeners. Status changes are also sent to the
 * service as numeric commands. init must run first, and saveAccelState with restoreState carry a
 * session across restarts.
 */
package com.cyvolio.common.accelerator.impl;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;

import com.cyvolio.common.accelerator.XLAccelerator;
import com.cyvolio.common.accelerator.XLOnAccelListener;
import com.cyvolio.common.accelerator.aidl.IXLAccelService;
import com.cyvolio.common.accelerator.aidl.IXLAccelServiceEventListener;
import com.cyvolio.common.accelerator.base.XLAccelBackupInfo;
import com.cyvolio.common.accelerator.base.XLAccelBandInfo;
import com.cyvolio.common.accelerator.base.XLAccelErrorCode;
import com.cyvolio.common.accelerator.base.XLAccelTryInfo;
import com.cyvolio.common.accelerator.base.XLAccelUser;
import com.cyvolio.common.base.XLLog;
import com.cyvolio.common.httpclient.AsyncHttpClient;
import com.cyvolio.common.httpclient.BaseHttpClientListener;
import com.cyvolio.common.member.XLHspeedCapacity;
import com.cyvolio.common.member.XLLixianCapacity;
import com.cyvolio.common.member.XLOnUserListener;
import com.cyvolio.common.member.XLUserInfo;
import com.cyvolio.common.member.XLUserUtil;

import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class XLAcceleratorImpl implements XLAccelerator, XLAccelServiceEventListener {

	private static final String TAG = XLAcceleratorImpl.class.getSimpleName();
	
	static private String XLA_BASE_PREFIX = "http://";
	
	/**
	 * Fixed portal endpoint; userPortal appends /v2/queryportal, and the reply supplies the host
	 * for every other request.
	 */
	static private String XLA_PORTAL_PREFIX = "http://gateway.service.example:81";
	
	/**
	 * Set once in init for the portal query; the other request methods switch the shared client to
	 * the 20-second value before sending and nothing switches it back, so portal retries after any
	 * such request also use 20 seconds.
	 */
	static private int PORTAL_HTTP_CLIENT_SOCKET_TIMEOUT = 10 * 1000;
	
	static private int OTHER_HTTP_CLIENT_SOCKET_TIMEOUT = 20 * 1000;
	
	/**
	 * Shared by all instances because it is static; getValidSeqNum returns the current value and
	 * then increments it, so each request carries a different number.
	 */
	static private int XLA_SEQ_NUM = 268435456;
	
	/**
	 * Tags carried by XLRespPack and switched on in handleMessage; RT_TIME_COUNT and RT_COUNT_TICK
	 * come from the countdown path rather than from an HTTP reply.
	 */
	static public final class ReqType{
		
		static final public int RT_BAND_INFO = 0;
		
		static final public int RT_START_ACCEL = 1;
		
		static final public int RT_STOP_ACCEL = 2;
		
		static final public int RT_KEEP_ALIVE = 3;
		
		static final public int RT_TRY_INFO = 4;
		
		static final public int RT_TIME_COUNT = 5;
		
		static final public int RT_COUNT_TICK = 6;
	}
	
	/**
	 * On connect the binder is wrapped and the event listener attached; the latch is counted down
	 * in finally, so even a failed attach releases one of the two counts restoreState waits for.
	 */
	private ServiceConnection mServiceConnection = new ServiceConnection() {
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			XLLog.v(TAG, "onServiceDisconnected--------");
			mAccelService = null;
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			
			XLLog.v(TAG, "onServiceConnected------------ ComponentName = " + name + " service = " + service);
			
			try {
				mAccelService = IXLAccelService.Stub.asInterface(service);
				mAccelService.attachListener(listener);
			} catch (Exception e) {
				e.printStackTrace();
				
				XLLog.e(TAG, "onServiceConnected getService error = " 
						+ e.getMessage());
			} finally {
				latch.countDown();
			}
		}
	};
	  
	/**
	 * Forwards the service's timer ticks to this object's own handlers, so service events and
	 * direct calls share one code path.
	 */
	private IXLAccelServiceEventListener.Stub listener = new IXLAccelServiceEventListener.Stub() {

		@Override
		public void onTimeCounterTimerTick(int total, int remain, boolean finish)
				throws RemoteException {
			XLAcceleratorImpl.this.onTimeCounterTimerTick(total, remain, finish);
		}

		@Override
		public void onKeepAliveTimerTick() throws RemoteException {
			XLAcceleratorImpl.this.onKeepAliveTimerTick();
		}
	};
	
	private Context mContext = null;
	
	private String mClientVersion = "1.0.0.0";
	
	private String mPeerId = "ABCDEF0123456789";
	
	private String mVersion = "1.1"; 
	
	/**
	 * Becomes 2 in the constructor; setAccelStatus moves it to 1 after a successful upgrade and
	 * back to 2 on stop, and handleMessage also writes it directly for error 812 and for stop
	 * results.
	 */
	private int mCurrentAccelStatus = -1;
	
	private boolean mInited = false;
	/**
	 * True only after the portal returned errno 0; together with mInited it gates every interface
	 * request through isModuleAvaliable.
	 */
	private boolean mHadPortaled = false;
	/**
	 * Counts portal attempts since construction or the last userQueryPortal; userPortal gives up
	 * once it exceeds 2.
	 */
	private int 	mPortalRetryCount = 0;
	
	private Handler mHandler = null;
	
	private AsyncHttpClient mAsyncHttpClient = null;
	
	private IXLAccelService mAccelService = null;
	
	private boolean mServiceBound = false;
	
	/**
	 * Notified from handleMessage on the main looper; attach and detach lock on this object.
	 */
	private List<XLOnAccelListener> mUserListeners;
	
	/**
	 * User of the latest request; delayed retries, keep-alive, setAccelStatus and saveAccelState
	 * all read it, so it must be non-null before keep-alive runs or the status changes.
	 */
	private XLAccelUser mAccelUser = null; 
	/**
	 * Try quota from the last successful try-info query or a restore; each countdown tick
	 * refreshes its mRemainTime.
	 */
	private XLAccelTryInfo mAccelTryInfo = null;
	private XLAccelBandInfo mXLAccelBandInfo;
	/**
	 * Nonzero portal errno, reported as the error of any request made while the module is
	 * unavailable; -1 is reported when no such errno was received.
	 */
	private int     mUserPortalError = 0;
	
	/**
	 * Set while a portal request is in flight, so userQueryPortal does not start a second chain of
	 * attempts.
	 */
	private boolean isQueryingPortal = false;
	// 记录拨号账号
	private String mDialAccount = "";
	/**
	 * handleMessage allows one delayed retry each for upgrade, try-info and band-info and resets
	 * the counter when a result is passed on; the keep-alive counter instead tolerates four
	 * generic failures.
	 */
	private int		mUpgradeRetry = 0;
	private int		mGetTryAccelInfoRetry = 0;
	private int		mGetAccelInfoRetry = 0;
	private int		mKeepAliveRetry = 0;
	
	private int 	isKuaiNiao = 0; //本次是否是会员标示
	// 等待服务绑定和portal查询完成
	final CountDownLatch latch = new CountDownLatch(2);
	private NetworkChangeReceiver mNetworkChangeReceiver;
	/**
	 * Set when userStartAccel finds acceleration already active; the resulting stop result then
	 * triggers a fresh upgrade instead of notifying listeners.
	 */
	private boolean isStopToUpgrade = false;
	
	/**
	 * Starting at status 2 makes a first setAccelStatus(2) a no-op, so no stop result is
	 * dispatched before any session exists.
	 */
	public XLAcceleratorImpl(){
		
		mUserListeners = new LinkedList<XLOnAccelListener>();
		
		mCurrentAccelStatus = 2;
		
		mNetworkChangeReceiver = new NetworkChangeReceiver();
	}
	
	/**
	 * Order matters: mInited is set before bindService and userPortal because userPortal returns
	 * at once when not initialized, and mHandler must exist before any result is dispatched or a
	 * portal retry posted. restoreState then waits on its own thread for both to finish. A second
	 * call returns false and changes nothing.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public boolean init(Context ctx, String peerId, String clientVersion) {
		
		boolean result = true;
		
		if (mInited) {
			return false;
		}
		
		mContext = ctx;
		mClientVersion = clientVersion;
		mPeerId  = peerId;
		
		mAsyncHttpClient = new AsyncHttpClient();
		mAsyncHttpClient.setTimeout(PORTAL_HTTP_CLIENT_SOCKET_TIMEOUT);
		
		mHandler = new Handler(mContext.getMainLooper()){
			
			public void handleMessage(Message msg) {
				XLAcceleratorImpl.this.handleMessage(msg);
			}
		};
		
		mInited = true;
		
		bindService();
		userPortal();
		XLLog.v(TAG, "XLAcceleratorImpl init okay!");
		restoreState(ctx);
		
		registerReceiver();
		
		return result;
	}

	/**
	 * Detaches the service listener before unbinding so no further ticks arrive; clearing
	 * mHadPortaled makes later requests report the module as unavailable until init runs again.
	 * Returns false when not initialized.
	 */
	@Override
	public boolean uninit() {
		
		boolean result = false;
		
		if (mInited) {
			mInited = false;
			mHadPortaled = false;
			if (mAccelService != null) {
				try {
					mAccelService.detachListener();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			unBindService();
			unRegisterReceiver();
			XLLog.v(TAG, "XLAcceleratorImpl uninit okay!");
			result = true;
		}
		
		return result;
	}	

	@Override
	public synchronized void attachListener(XLOnAccelListener l) {
		mUserListeners.add(l);
	}

	@Override
	public synchronized void detachListener(XLOnAccelListener l) {
		mUserListeners.remove(l);
	}
	
	@Override
	public String getVersion() {
		return mVersion;
	}

	
	@Override
	public void onKeepAliveTimerTick() {
		
		userKeepAlive();
	}

	/**
	 * Called by the service countdown and by restoreState. On finish the status drops to 2, which
	 * dispatches a stop result if it was not already 2; try users (type 2) also get a recover
	 * request, and an RT_TIME_COUNT result with error 6 follows. Every call then dispatches an
	 * RT_COUNT_TICK carrying the times.
	 */
	@Override
	public void onTimeCounterTimerTick(int total, int remain, boolean finish) {

		XLLog.v(TAG, "onTimeCounterTimerTick total = " + total + "#remain = " + remain + "#finish = " + finish);
		
		if (finish) {
			setAccelStatus(2);
			
			if (mAccelUser.mUserType == 2) {
				userStopAccel(mAccelUser);
			}
			
			dispatchMessage(pack(ReqType.RT_TIME_COUNT, 0, 6, null));
		}
		
		XLTimeCountPack pack = new XLTimeCountPack();
		pack.mTotalTime = total;
		pack.mRemainTime = remain;
		pack.mFinish = finish;
		dispatchMessage(pack(ReqType.RT_COUNT_TICK, 0, 0, pack));
	}
	
	/**
	 * Resets the attempt budget only when no query is running, so calls made during a query are
	 * ignored.
	 */
	@Override
	public void userQueryPortal() {
		
		if (!isQueryingPortal) {
			mPortalRetryCount = 0;
			userPortal();
		}
	}
	
	/**
	 * Attempt budget example: counts 0, 1 and 2 each send a request, and the next call sees 3 and
	 * stops, so at most three requests run per budget; giving up counts the latch down so
	 * restoreState does not wait for a portal that will not answer.
	 */
	private boolean userPortal() {
		
		boolean result = false;
		
		if (!mInited) {
			return result;
		}
		
		if (mPortalRetryCount++ > 2) {
			latch.countDown();
			return result;
		} else {
			isQueryingPortal = true;
		}

		StringBuffer reqBuffer = new StringBuffer();
		reqBuffer.append(XLA_PORTAL_PREFIX).append("/v2/queryportal");


		BaseHttpClientListener listener = new BaseHttpClientListener(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] binaryData) {
				
				// A nonzero errno ends the query without a retry; only transport failures, non-200
				// replies and unparsable bodies fall through to the two-second retry below.
				if (statusCode == 200) {
					try {
						String buffer = new String(binaryData, "UTF-8");
						XLLog.v(TAG, "request userPortal accel buffer = " + buffer);
						
						try {
							JSONObject json = new JSONObject(buffer);
							
							int error = json.getInt("errno");
							
							// Success publishes the interface address and releases the latch's
							// portal count.
							if (error == 0) {
								XLA_BASE_PREFIX = "http://";
								String ip = json.getString("interface_ip");
								String port = json.getString("interface_port");
								StringBuffer address = new StringBuffer();
								address.append(XLA_BASE_PREFIX).append(ip).append(":").append(port);
								XLA_BASE_PREFIX = address.toString();
								mHadPortaled = true ;
								latch.countDown();
							} else {
								XLA_BASE_PREFIX = "http://";
								mHadPortaled = false;
								mUserPortalError = error;
							}
							isQueryingPortal = false;
							return;
							
						} catch (JSONException e) {
							e.printStackTrace();
							
							XLLog.e(TAG, "request userPortal accel error = " 
									+ e.getMessage());
						
						}
						
					} catch (UnsupportedEncodingException e) {
						
						e.printStackTrace();
						
						XLLog.e(TAG, "request userPortal accel error = " 
								+ e.getMessage());
					}
				} else {
					
					XLLog.e(TAG, "request userPortal accel statusCode = " 
							+ statusCode);
				}
				
				isQueryingPortal = false;
				// Each retry calls userPortal again, spending one more unit of the attempt budget.
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						userPortal();
					}
				}, 2000);
				
			}

			@Override
			public void onFailure(Throwable error, byte[] content) {
				XLLog.e(TAG, "request userPortal accel error = " 
						+ error.getMessage());
				
				isQueryingPortal = false;
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						userPortal();
					}
				}, 2000);
			}
			
		};
		
		XLLog.v(TAG, "request userPortal accel info url = " + reqBuffer.toString());

		getHttpClient().get(mContext, reqBuffer.toString(), null, listener);
		
		result = true ;
		return result;
	}
	
	/**
	 * Local error codes shared by all request methods: 1 transport failure, 2 non-200 status, 3
	 * undecodable body, 4 bad JSON. While the module is unavailable, the portal errno or -1 is
	 * dispatched without sending anything. Only a nonzero server errno is dispatched, so a
	 * successful keep-alive posts no message.
	 */
	public boolean userKeepAlive() {

		boolean result = true;

		if (!isModuleAvaliable()) {
			if (mUserPortalError != 0) {
				dispatchMessage(pack(ReqType.RT_KEEP_ALIVE, 0, mUserPortalError, null));
			} else
			{
				dispatchMessage(pack(ReqType.RT_KEEP_ALIVE, 0, -1, null));
			}
			return result;
		}
		
		if (mAccelUser == null) {
			// 如果全局用户对象为空, 直接返回
			XLLog.e(TAG, "current user is null, can not execute keep alive.");
			return false;
		}

		// dial_account is the value stored from the last band-info reply and stays empty until one
		// arrives.
		StringBuffer reqBuffer = new StringBuffer();
		reqBuffer.append(XLA_BASE_PREFIX).append("/v2/keepalive").append("?");
		reqBuffer.append("sequence=").append(getValidSeqNum()).append("&");
		reqBuffer.append("peerid=").append(mPeerId).append("&");
		reqBuffer.append("userid=").append(mAccelUser.mUserID).append("&");
		reqBuffer.append("sessionid=").append(mAccelUser.mSessionID).append("&");
		reqBuffer.append("client_type=").append(getClientType()).append("&");
		reqBuffer.append("client_version=").append(mVersion).append("&");
		reqBuffer.append("dial_account=").append(mDialAccount);

		BaseHttpClientListener listener = new BaseHttpClientListener(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] binaryData) {

				if (statusCode == 200) {
					try {
						String buffer = new String(binaryData, "UTF-8");
						XLLog.v(TAG, "request RT_KEEP_ALIVE accel buffer = " + buffer);

						try {
							JSONObject json = new JSONObject(buffer);
							int seq = json.getInt("sequence");
							int error = json.getInt("errno");

							if (error != 0) {
								// 保活失败,通知处理
								dispatchMessage(pack(ReqType.RT_KEEP_ALIVE, seq, error, null));
							}

						} catch (JSONException e) {

							e.printStackTrace();

							XLLog.e(TAG, "request RT_KEEP_ALIVE accel error = " 
									+ e.getMessage());
							// 保活失败,解析json失败
							dispatchMessage(pack(ReqType.RT_KEEP_ALIVE, 0, 4, null));
						}

					} catch (UnsupportedEncodingException e) {

						e.printStackTrace();

						XLLog.e(TAG, "request RT_KEEP_ALIVE accel error = " 
								+ e.getMessage());
						// 保活失败,解析数据失败
						dispatchMessage(pack(ReqType.RT_KEEP_ALIVE, 0, 3, null));
					}
				} else {
					XLLog.e(TAG, "request RT_KEEP_ALIVE accel statusCode = " 
							+ statusCode);
					// 保活失败,请求失败
					dispatchMessage(pack(ReqType.RT_KEEP_ALIVE, 0, 2, null));
				}
			}

			@Override
			public void onFailure(Throwable error, byte[] content) {
				XLLog.e(TAG, "request RT_KEEP_ALIVE accel error = " 
						+ error.getMessage());
				// 保活失败,请求出错
				dispatchMessage(pack(ReqType.RT_KEEP_ALIVE, 0, 1, null));
			}

		};

		XLLog.v(TAG, "request RT_KEEP_ALIVE accel info url = " + XLA_BASE_PREFIX + "/v2/keepalive");

		getHttpClient().setTimeout(OTHER_HTTP_CLIENT_SOCKET_TIMEOUT);
		getHttpClient().get(mContext, reqBuffer.toString(), null, listener);

		return result;
	}
	
	/**
	 * A null user is allowed and only omits userid, but mAccelUser is overwritten with it after
	 * sending, so retries scheduled from handleMessage reuse the same user.
	 */
	@Override
	public boolean userGetAccelInfo(XLAccelUser user) {
		if (!isModuleAvaliable()) {
			if (mUserPortalError != 0) {
				dispatchMessage(pack(ReqType.RT_BAND_INFO, 0, mUserPortalError, null));
			} else
			{
				dispatchMessage(pack(ReqType.RT_BAND_INFO, 0, -1, null));
			}
			return true;
		}
		
		StringBuffer reqBuffer = new StringBuffer();
		reqBuffer.append(XLA_BASE_PREFIX).append("/v2/bandwidth").append("?");
		reqBuffer.append("sequence=").append(getValidSeqNum()).append("&");
		reqBuffer.append("peerid=").append(mPeerId).append("&");
		if (user != null) {
			reqBuffer.append("userid=").append(user.mUserID).append("&");
		}
		reqBuffer.append("client_type=").append(getClientType()).append("&");
		reqBuffer.append("client_version=").append(mVersion);


		BaseHttpClientListener listener = new BaseHttpClientListener(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] binaryData) {
				
				if (statusCode == 200) {
					try {
						String buffer = new String(binaryData, "UTF-8");
						XLLog.v(TAG, "request band accel buffer = " + buffer);
						
						try {
							
							JSONObject json = new JSONObject(buffer);
							
							int seq = json.getInt("sequence");
							int error = json.getInt("errno");
							// dial_account is read before errno is checked, so a reply missing it
							// counts as bad JSON (error 4) even when errno is nonzero.
							mDialAccount = json.getString("dial_account");
							// 把错误码为812和0的包都带上带宽信息返回
							if (error == 0 || error == 812) {
								XLAccelBandInfo info = obtainBandInfo(json, ReqType.RT_BAND_INFO);
								dispatchMessage(pack(ReqType.RT_BAND_INFO, seq, error, info));
							} else {
								dispatchMessage(pack(ReqType.RT_BAND_INFO, seq, error, null));
							}
							
						} catch (JSONException e) {
							
							e.printStackTrace();
							
							XLLog.e(TAG, "request band accel error = " 
									+ e.getMessage());
							
							dispatchMessage(pack(ReqType.RT_BAND_INFO, 0, 4, null));
						}
						
					} catch (UnsupportedEncodingException e) {
						
						e.printStackTrace();
						
						XLLog.e(TAG, "request band accel error = " 
								+ e.getMessage());
						
						dispatchMessage(pack(ReqType.RT_BAND_INFO, 0, 3, null));
					}
				} else {
					
					XLLog.e(TAG, "request band accel statusCode = " 
							+ statusCode);
					
					dispatchMessage(pack(ReqType.RT_BAND_INFO, 0, 2, null));
				}
			}

			@Override
			public void onFailure(Throwable error, byte[] content) {
				
				XLLog.e(TAG, "request band accel error = " 
						+ error.getMessage());
				
				dispatchMessage(pack(ReqType.RT_BAND_INFO, 0, 1, null));
			}
			
		};
		
		XLLog.v(TAG, "request band accel info url = " + reqBuffer.toString());
		
		getHttpClient().setTimeout(OTHER_HTTP_CLIENT_SOCKET_TIMEOUT);
		getHttpClient().get(mContext, reqBuffer.toString(), null, listener);
		mAccelUser = user;
		
		return true;
	}

	/**
	 * Needs a non-null user because its fields go into the query; mAccelUser is set before sending
	 * so any retry from handleMessage repeats the same user.
	 */
	@Override
	public boolean userGetTryAccelInfo(XLAccelUser user) {
		
		if (!isModuleAvaliable()) {
			if (mUserPortalError != 0) {
				dispatchMessage(pack(ReqType.RT_TRY_INFO, 0, mUserPortalError, null));
			} else
			{
				dispatchMessage(pack(ReqType.RT_TRY_INFO, 0, -1, null));
			}
			return true;
		}
		
		StringBuffer reqBuffer = new StringBuffer();
		reqBuffer.append(XLA_BASE_PREFIX).append("/v2/query_try_info").append("?");
		reqBuffer.append("sequence=").append(getValidSeqNum()).append("&");
		reqBuffer.append("peerid=").append(mPeerId).append("&");
		reqBuffer.append("userid=").append(user.mUserID).append("&");
		reqBuffer.append("sessionid=").append(user.mSessionID).append("&");
		reqBuffer.append("client_type=").append(getClientType()).append("&");
		reqBuffer.append("client_version=").append(mVersion);


		BaseHttpClientListener listener = new BaseHttpClientListener(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] binaryData) {
				
				if (statusCode == 200) {
					try {
						String buffer = new String(binaryData, "UTF-8");
						XLLog.v(TAG, "request query_try_info accel buffer = " + buffer);
						
						try {
							
							JSONObject json = new JSONObject(buffer);
							
							int seq = json.getInt("sequence");
							int error = json.getInt("errno");
							if (error == 0) {
								//返回给上层的免费试用信息
								XLAccelTryInfo info = new XLAccelTryInfo();
								info.mNumOfTry = json.getInt("number_of_try");
								info.mTryDuration = json.getInt("try_duration");
								//保存一份试用信息，用于恢复加速状态
								mAccelTryInfo = info;
								dispatchMessage(pack(ReqType.RT_TRY_INFO, seq, 0, info));
							} else {
								dispatchMessage(pack(ReqType.RT_TRY_INFO, seq, error, null));

							}
						} catch (JSONException e) {
							
							e.printStackTrace();
							
							XLLog.e(TAG, "request query_try_info accel error = " 
									+ e.getMessage());
							
							dispatchMessage(pack(ReqType.RT_TRY_INFO, 0, 4, null));
						}
						
					} catch (UnsupportedEncodingException e) {
						
						e.printStackTrace();
						
						XLLog.e(TAG, "request query_try_info accel error = " 
								+ e.getMessage());
						
						dispatchMessage(pack(ReqType.RT_TRY_INFO, 0, 3, null));
					}
				} else {
					
					XLLog.e(TAG, "request query_try_info accel statusCode = " 
							+ statusCode);
					
					dispatchMessage(pack(ReqType.RT_TRY_INFO, 0, 2, null));
				}
			}

			@Override
			public void onFailure(Throwable error, byte[] content) {
				
				XLLog.e(TAG, "request query_try_info accel error = " 
						+ error.getMessage());
				
				dispatchMessage(pack(ReqType.RT_TRY_INFO, 0, 1, null));
			}
			
		};
		
		mAccelUser = user;
		XLLog.v(TAG, "request query_try_info accel info url = " + XLA_BASE_PREFIX + "/v2/query_try_info");
		
		getHttpClient().setTimeout(OTHER_HTTP_CLIENT_SOCKET_TIMEOUT);
		getHttpClient().get(mContext, reqBuffer.toString(), null, listener);
		
		return true;
	}

	
	/**
	 * At status 1 it sends a recover for the current user and returns; the new user is stored, and
	 * handleMessage upgrades with it when the stop result arrives with isStopToUpgrade set.
	 */
	@Override
	public boolean userStartAccel(XLAccelUser user) {
		if (!isModuleAvaliable()) {
			if (mUserPortalError != 0) {
				dispatchMessage(pack(ReqType.RT_START_ACCEL, 0, mUserPortalError, null));
			} else
			{
				dispatchMessage(pack(ReqType.RT_START_ACCEL, 0, -1, null));
			}
			return true;
		}
		if (mCurrentAccelStatus == 1) {
			// 已在加速，先停止再重新提速
			isStopToUpgrade = true;
			userStopAccel(mAccelUser);
			mAccelUser = user;
			return true;
		}
		
		StringBuffer reqBuffer = new StringBuffer();
		reqBuffer.append(XLA_BASE_PREFIX).append("/v2/upgrade").append("?");
		reqBuffer.append("sequence=").append(getValidSeqNum()).append("&");
		reqBuffer.append("peerid=").append(mPeerId).append("&");
		reqBuffer.append("userid=").append(user.mUserID).append("&");
		reqBuffer.append("sessionid=").append(user.mSessionID).append("&");
		reqBuffer.append("user_type=").append(user.mUserType).append("&");
		reqBuffer.append("client_type=").append(getClientType()).append("&");
		reqBuffer.append("client_version=").append(mVersion).append("&");
		reqBuffer.append("dial_account=").append(mDialAccount);

		BaseHttpClientListener listener = new BaseHttpClientListener(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] binaryData) {
				
				if (statusCode == 200) {
					try {
						String buffer = new String(binaryData, "UTF-8");
						XLLog.v(TAG, "request start accel buffer = " + buffer);
						
						try {
							
							JSONObject json = new JSONObject(buffer);
							
							int seq = json.getInt("sequence");
							int error = json.getInt("errno");
							
							// The band info is kept in mXLAccelBandInfo for saveAccelState;
							// setAccelStatus(1) then sends command 1000 and, for try users, 1002.
							if (error == 0) {
								XLAccelBandInfo info = obtainBandInfo(json, ReqType.RT_START_ACCEL);
								mXLAccelBandInfo = info;
								// 一切正常，把状态改为已加速状态。
								dispatchMessage(pack(ReqType.RT_START_ACCEL, seq, 0, info));
								setAccelStatus(1);
							} else {
								dispatchMessage(pack(ReqType.RT_START_ACCEL, seq, error, null));
							}
							
						} catch (JSONException e) {
							
							e.printStackTrace();
							
							XLLog.e(TAG, "request start accel error = " 
									+ e.getMessage());
							
							dispatchMessage(pack(ReqType.RT_START_ACCEL, 0, 4, null));
						}
						
					} catch (UnsupportedEncodingException e) {
						
						e.printStackTrace();
						
						XLLog.e(TAG, "request start accel error = " 
								+ e.getMessage());
						
						dispatchMessage(pack(ReqType.RT_START_ACCEL, 0, 3, null));
					}
				} else {
					
					XLLog.e(TAG, "request start accel statusCode = " 
							+ statusCode);
					
					dispatchMessage(pack(ReqType.RT_START_ACCEL, 0, 2, null));
				}
			}

			@Override
			public void onFailure(Throwable error, byte[] content) {
				
				XLLog.e(TAG, "request start accel error = " 
						+ error.getMessage());
				
				dispatchMessage(pack(ReqType.RT_START_ACCEL, 0, 1, null));
			}
			
		};
		
		 
		XLLog.v(TAG, "request start accel info url = " + XLA_BASE_PREFIX + "/v2/upgrade");
		
		getHttpClient().setTimeout(OTHER_HTTP_CLIENT_SOCKET_TIMEOUT);
		getHttpClient().get(mContext, reqBuffer.toString(), null, listener);
		mAccelUser = user;
		
		return true;
	}

	/**
	 * Does not change the status itself; handleMessage sets status 2 when any RT_STOP_ACCEL result
	 * arrives, error or not.
	 */
	@Override
	public boolean userStopAccel(XLAccelUser user) {
		if (!isModuleAvaliable()) {
			if (mUserPortalError != 0) {
				dispatchMessage(pack(ReqType.RT_STOP_ACCEL, 0, mUserPortalError, null));
			} else
			{
				dispatchMessage(pack(ReqType.RT_STOP_ACCEL, 0, -1, null));
			}
			return true;
		}
		StringBuffer reqBuffer = new StringBuffer();
		reqBuffer.append(XLA_BASE_PREFIX).append("/v2/recover").append("?");
		reqBuffer.append("sequence=").append(getValidSeqNum()).append("&");
		reqBuffer.append("peerid=").append(mPeerId).append("&");
		reqBuffer.append("userid=").append(user.mUserID).append("&");
		reqBuffer.append("sessionid=").append(user.mSessionID).append("&");
		reqBuffer.append("user_type=").append(user.mUserType).append("&");
		reqBuffer.append("client_type=").append(getClientType()).append("&");
		reqBuffer.append("client_version=").append(mVersion).append("&");
		reqBuffer.append("dial_account=").append(mDialAccount);


		BaseHttpClientListener listener = new BaseHttpClientListener(){

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] binaryData) {
				
				if (statusCode == 200) {
					try {
						String buffer = new String(binaryData, "UTF-8");
						XLLog.v(TAG, "request stop accel buffer = " + buffer);
						
						try {
							
							JSONObject json = new JSONObject(buffer);
							
							int seq = json.getInt("sequence");
							int error = json.getInt("errno");
							
							if (error == 0) {
								// bandwidth is optional in a recover reply; without it listeners
								// receive null band info.
								XLAccelBandInfo info = null;
								if(!json.isNull("bandwidth")){
									info = obtainBandInfo(json, ReqType.RT_STOP_ACCEL);
								}

								// 一切正常，把状态改为不加速状态。
								dispatchMessage(pack(ReqType.RT_STOP_ACCEL, seq, 0, info));
							} else {
								dispatchMessage(pack(ReqType.RT_STOP_ACCEL, seq, error, null));
							}
							
						} catch (JSONException e) {
							
							e.printStackTrace();
							
							XLLog.e(TAG, "request stop accel error = " 
									+ e.getMessage());
							
							dispatchMessage(pack(ReqType.RT_STOP_ACCEL, 0, 4, null));
						}
						
					} catch (UnsupportedEncodingException e) {
						
						e.printStackTrace();
						
						XLLog.e(TAG, "request stop accel error = " 
								+ e.getMessage());
						
						dispatchMessage(pack(ReqType.RT_STOP_ACCEL, 0, 3, null));
					}
				} else {
					
					XLLog.e(TAG, "request stop accel statusCode = " 
							+ statusCode);
					
					dispatchMessage(pack(ReqType.RT_STOP_ACCEL, 0, 2, null));
				}
			}

			@Override
			public void onFailure(Throwable error, byte[] content) {
				
				XLLog.e(TAG, "request stop accel error = " 
						+ error.getMessage());
				
				dispatchMessage(pack(ReqType.RT_STOP_ACCEL, 0, 1, null));
			}
			
		};
		
		XLLog.v(TAG, "request stop accel info url = " + XLA_BASE_PREFIX + "/v2/recover");
		
		getHttpClient().setTimeout(OTHER_HTTP_CLIENT_SOCKET_TIMEOUT);
		getHttpClient().get(mContext, reqBuffer.toString(), null, listener);
		
		return true;
	}

	@Override
	public int userGetAccelStatus() {
		return mCurrentAccelStatus;
	}
	
	/**
	 * Commands are dropped with only a log line while no service is attached, and a
	 * RemoteException is printed and swallowed.
	 */
	private void sendCommandToService(int cid, int params) {
		if (mAccelService == null) {
			XLLog.v(TAG, "sendCommandToService service is null.");
		} else
		{
			try {
				mAccelService.transact(cid, params);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Acts only on a change. Moving to 1 sends 1000 and, for try users, 1002 with a seconds count:
	 * the saved remaining time if positive, else mTryDuration * 60, so a duration of 30 gives
	 * 1800, and the default info made when none exists gives 60. Moving to 2 sends 1001 and 1003
	 * and dispatches an RT_STOP_ACCEL with error 0. mAccelUser must be non-null for either change.
	 */
	private void setAccelStatus(int as){
		XLLog.v("kuainiao_sdk", "as:"+as+"====mCurrentAccelStatus:"+mCurrentAccelStatus);
		if (as != mCurrentAccelStatus) {
			mCurrentAccelStatus = as;
			if (as == 1) {

				sendCommandToService(1000, 0);
				
				// 试用用户需要启动计时器
				if (mAccelUser.mUserType == 2) {
					if (mAccelTryInfo == null) {
						mAccelTryInfo = new XLAccelTryInfo();
						mAccelTryInfo.mNumOfTry = 0;
						mAccelTryInfo.mTryDuration = 1;
					}
					
					XLLog.v(TAG, "---try remainTime = " + mAccelTryInfo.mRemainTime 
							+  ", duration = " + mAccelTryInfo.mTryDuration * 60);
					
					sendCommandToService(1002
							, mAccelTryInfo.mRemainTime > 0 ? mAccelTryInfo.mRemainTime : mAccelTryInfo.mTryDuration * 60);
				}
				
			} else if (as == 2) {

				XLLog.v(TAG, "---set AccelStatus = AS_N_ACCEL");
				sendCommandToService(1001, 0);
				sendCommandToService(1003, 0);
				int mUserType = mAccelUser.mUserType;
				dispatchMessage(pack(ReqType.RT_STOP_ACCEL, 0, 0, null));
			}
		}
	}
	
	private int getValidSeqNum(){
		return XLA_SEQ_NUM++;
	}
	
	private String getAndroidVersion(){
		StringBuilder ret = new StringBuilder();
		
		ret.append(Build.VERSION.RELEASE);
		return ret.toString();
	}
	
	private String getClientType(){
		
		StringBuilder ret = new StringBuilder();
		
		ret.append("android-").append(getAndroidVersion()).append("-shoulei-").append(mClientVersion);
		return ret.toString();
	}
	
	private AsyncHttpClient getHttpClient(){
		return mAsyncHttpClient;
	}
	
	private static final int XLA_MSG_DISPATCH = 0x1024;
	
	/**
	 * Posting through mHandler makes every result run on the main looper in arrival order; init
	 * must have created the handler first.
	 */
	private void dispatchMessage(XLRespPack pack){
		
		Message message = mHandler.obtainMessage(XLA_MSG_DISPATCH, pack);
		mHandler.sendMessage(message);
	}
	
	private XLRespPack pack(int req, int seq, int error, Object pack){
		
		return new XLRespPack(req, seq, error, pack);
	}
	
	private boolean isModuleAvaliable(){
		
		return mInited && mHadPortaled;
	}
	
	/**
	 * Every key read here is required; a missing one throws JSONException, which callers turn into
	 * error 4. can_upgrade and max_bandwidth are read only for RT_BAND_INFO because only band-info
	 * replies are expected to carry them.
	 */
	private XLAccelBandInfo obtainBandInfo(JSONObject json, int opreation) throws JSONException{
		
		XLAccelBandInfo info = new XLAccelBandInfo();
		JSONObject current = json.getJSONObject("bandwidth");

		info.mCurrentBandWidth.mDownStream = current.getLong("downstream");
		info.mCurrentBandWidth.mUpStream = current.getLong("upstream");
		
		if (opreation == ReqType.RT_BAND_INFO) {
			info.mCanUpgrade = json.getInt("can_upgrade");
			JSONObject max = json.getJSONObject("max_bandwidth");
			info.mMaxBandWidth.mDownStream = max.getLong("downstream");
			info.mMaxBandWidth.mUpStream = max.getLong("upstream");			
		}
		
		info.mBandWidthInfo.mServiceProvider = json.getString("sp");
		info.mBandWidthInfo.mDialAccount = json.getString("dial_account");
		info.mBandWidthInfo.mProvince = json.getString("province");
		info.mBandWidthInfo.mServiceProviderName = json.getString("sp_name");
		info.mBandWidthInfo.mProvinceName = json.getString("province_name");

		return info;
	}
	
	/**
	 * Skips binding while a service is attached; mServiceBound keeps bindService's result so
	 * unBindService unbinds only a binding that succeeded.
	 */
	private void bindService() {
		XLLog.v(TAG, "bindService----------");
		if (mAccelService == null) {
			Intent intent = new Intent();
			intent.setClass(mContext, XLAccelService.class);
			mServiceBound = mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
		}
	}

	private void unBindService() {
		XLLog.v(TAG, "unbindService----------");
		if (mServiceBound) {
			mContext.unbindService(mServiceConnection);
			mServiceBound = false;
			mAccelService = null;
		}
	}

	/**
	 * Applies per-type policy before notifying listeners; any branch that schedules a retry breaks
	 * out early, skipping both the notification and the counter reset.
	 */
	private void handleMessage(Message msg) {
		int what = msg.what;
		
		switch (what) {
		case XLA_MSG_DISPATCH:
			
			XLRespPack pack = (XLRespPack)msg.obj;
			
			if (pack.mReqType == ReqType.RT_BAND_INFO) {
				// Status 1 is written directly rather than through setAccelStatus, so no try timer
				// command is sent, and the 812 result still reaches listeners.
				if (pack.mError == 812) {
					// 服务端返回812：已处于加速状态
					if (mAccelUser != null) {
						mCurrentAccelStatus = 1;
						sendCommandToService(1000, 0);
					}
				} else if(pack.mError == 711){//拒绝服务的情况下重试一次
					// A second 711 finds the counter at 1 and falls through to the reset and
					// notification below.
					if (mGetAccelInfoRetry < 1) {
						mGetAccelInfoRetry++;
						//retry 10 seconds later
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								userGetAccelInfo(mAccelUser);
							}
						}, 10 * 1000);
						break;
					}
				} else if (pack.mError != 520 && pack.mError != 0
						&& mGetAccelInfoRetry < 1) {
					// retry only once
					mGetAccelInfoRetry++;
					// Any other error except 520 and 0 gets one retry after two seconds; for
					// example, a first error 2 retries and a second error 2 is reported.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							userGetAccelInfo(mAccelUser);
						}
					}, 2 * 1000);
					break;
				}
				mGetAccelInfoRetry = 0;
				dispatchUserGetAccelInfo(pack);
			} else if (pack.mReqType == ReqType.RT_START_ACCEL) {
				
				// 812 sets status 1 and sends 1000 directly, and listeners are still told error
				// 812.
				if (pack.mError == 812) {
					// 服务端返回812：已处于加速状态
					mCurrentAccelStatus = 1;
					sendCommandToService(1000, 0);
				} else if(pack.mError == 711){//拒绝服务的情况下重试一次
					if (mUpgradeRetry < 1) {
						mUpgradeRetry++;
						//retry 10 seconds later
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								userStartAccel(mAccelUser);
							}
						}, 10 * 1000);
						break;
					}
				} else if (pack.mError != 508
						// 服务端返回的以下错误码不再重试，直接返回上层
						&& pack.mError != 718
						&& pack.mError != 717
						&& pack.mError != 715
						&& pack.mError != 518
						&& pack.mError != 520
						&& pack.mError != 720
						&& pack.mError != 0
						&& mUpgradeRetry < 1) {
					// retry only once
					mUpgradeRetry++;
					// Errors outside the listed set get one two-second retry with mAccelUser;
					// listed errors and repeat failures go straight to listeners.
					mHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							userStartAccel(mAccelUser);
						}
					}, 2*1000);
					break;
				}
				mUpgradeRetry = 0;

				for (int i = 0; i < mUserListeners.size(); i++) {
					mUserListeners.get(i).onUserStartAccel(
							pack.mSeq, 
							pack.mError, 
							XLAccelErrorCode.getErrorDesc(pack.mError),
							(XLAccelBandInfo)pack.mPack);
				}
			} else if (pack.mReqType == ReqType.RT_STOP_ACCEL 
					|| pack.mReqType == ReqType.RT_TIME_COUNT) {
				
				// Written directly because setAccelStatus(2) would post another RT_STOP_ACCEL and
				// loop back here.
				if (mCurrentAccelStatus != 2) {
					mCurrentAccelStatus = 2;
					sendCommandToService(1001, 0);
					sendCommandToService(1003, 0);
				}
				// A stop requested by userStartAccel restarts acceleration with the stored user
				// instead of reporting the stop.
				if(isStopToUpgrade){
					isStopToUpgrade = false;
					userStartAccel(mAccelUser);
				} else {
					for (int i = 0; i < mUserListeners.size(); i++) {
						mUserListeners.get(i).onUserStoptAccel(
								pack.mSeq, 
								pack.mError, 
								XLAccelErrorCode.getErrorDesc(pack.mError),
								(XLAccelBandInfo)pack.mPack);
					}
				}
			} else if (pack.mReqType == ReqType.RT_KEEP_ALIVE) {
				if (pack.mError == 0) { 
					// 保活成功，无需处理
				} else if (pack.mError == 1) {
					// 请求出错，网络恢复后重试
					mNetworkChangeReceiver.setNeedRetry();
				} else if (pack.mError == 513) {
					// mAccelUser must be non-null here; users who are not on a trial get a new
					// upgrade instead of a stop.
					if (mAccelUser.isTryUser()) {
						// 当前用户为试用用户, 停止加速
						setAccelStatus(2);
					} else {
						userStartAccel(mAccelUser);
					}
				} else if (pack.mError == 520){
					//recover when network change
					if (XLUtilHelper.isWIFIActive(mContext)) {
						// 520 ends acceleration if Wi-Fi is active now; otherwise it counts toward
						// the receiver's retry limit.
						setAccelStatus(2);
					} else {
						mNetworkChangeReceiver.setNeedRetry();
					}
				} else if (pack.mError == 704) {
					if (!mAccelUser.isTryUser()) {
						// 普通用户重新提速
						userStartAccel(mAccelUser);
					} else {
						// 试用用户停止加速
						userStopAccel(mAccelUser);
						setAccelStatus(2);
					}
				} else if (pack.mError == 708){
					setAccelStatus(2);
				} else {
					// Generic errors, including -1 and local codes 2 to 4, are tolerated four
					// times; the fifth sees the counter at 4, resets it, drops to status 2 and
					// schedules an upgrade ten seconds later.
					if (mKeepAliveRetry < 4) {
						mKeepAliveRetry++;
					} else {
						mKeepAliveRetry = 0;
						setAccelStatus(2);
						
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								userStartAccel(mAccelUser);
							}
						}, 10 * 1000);
					}
				}
				// 通知上层
				for (int i = 0; i < mUserListeners.size(); i++) {
					// Listeners hear every keep-alive result after the policy above has run,
					// whatever the error.
					mUserListeners.get(i).onKeepAlive(pack.mError);
				}
				
				
			} else if (pack.mReqType == ReqType.RT_TRY_INFO) {
				XLLog.v("kuainiao_sdk", "pack.mError:"+pack.mError);
				// 711 retries once after ten seconds and other unlisted errors once after two
				// seconds, both using the same counter, so only one retry happens in total.
				if(pack.mError == 711){//拒绝服务的情况下重试一次  

					if (mGetTryAccelInfoRetry < 1) {  //retry only once
						mGetTryAccelInfoRetry++;
						mHandler.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								userGetTryAccelInfo(mAccelUser);
							}
						}, 10 * 1000);
						break;
					}
					
				} else if (pack.mError != 508
						// 服务端返回的以下错误码不再重试，直接返回上层
						&& pack.mError != 718
						&& pack.mError != 717
						&& pack.mError != 715
						&& pack.mError != 520
						&& pack.mError != 0) {
					XLLog.v("kuainiao_sdk", "mGetTryAccelInfoRetry:"+mGetTryAccelInfoRetry);
					if (mGetTryAccelInfoRetry < 1) { //retry only once
						 mGetTryAccelInfoRetry++;
						 //retry 2 seconds later
						 mHandler.postDelayed(new Runnable() {

							 @Override
							 public void run() {
								 userGetTryAccelInfo(mAccelUser);
							 }
						 }, 2 * 1000);
						 break;
				    }
				}
				mGetTryAccelInfoRetry = 0;
				// 通知上层
				dispatchUserGetTryAccelInfo(pack);

			} else if (pack.mReqType == ReqType.RT_COUNT_TICK) {
				XLLog.v(TAG, "---handle message RT_COUNT_TICK");
				// Refreshing mRemainTime lets saveAccelState and a later setAccelStatus(1) resume
				// from the latest count.
				XLTimeCountPack p = (XLTimeCountPack)pack.mPack;
				XLLog.v(TAG, "p = " + p + ", info = " + mAccelTryInfo);
				if (mAccelTryInfo == null) {
					mAccelTryInfo = new XLAccelTryInfo();
					mAccelTryInfo.mRemainTime = p.mRemainTime;
				} else {
					mAccelTryInfo.mRemainTime = p.mRemainTime;
				}
				for (int i = 0; i < mUserListeners.size(); i++) {
					mUserListeners.get(i).onUserTryTimeCountTick(pack.mSeq, pack.mError, 
							XLAccelErrorCode.getErrorDesc(pack.mError),
							p.mTotalTime, p.mRemainTime, p.mFinish);
				}
			}
			
			break;

		default:
			break;
		}
		
	}

	/**
	 * The loop waits while the service or portal is missing, at most three times: waitCount 0, 1
	 * and 2 each wait up to five minutes and 3 breaks out, and once the latch is at zero each
	 * await returns at once. The saved flag is cleared before anything is restored, so a later
	 * start restores nothing unless the flag is set again.
	 */
	private void restoreState(final Context context) {
		new Thread() {
			public void run() {
				// 等待服务绑定和portal查询完成
				int waitCount = 0;
				while (mAccelService == null || !isModuleAvaliable()) {
					if (waitCount++ > 2)
						break;

					try {
						Log.d("kuainiao_sdk", "restoreState: I am waiting!");
						latch.await(5, TimeUnit.MINUTES);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				if (!XLAccelBackupInfo.getSaveStateSuccessFlag(context)) {
					XLLog.v(TAG, "之前为异常退出，状态不予恢复----------");
				} else {
					XLAccelBackupInfo.setSaveStateSuccessFlag(context, false);

					if (mAccelService != null && isModuleAvaliable()) {
						XLAccelBackupInfo backUpInfo = XLAccelBackupInfo
								.restoreState(context);
						if (backUpInfo != null) {
							if (backUpInfo.getAccelerateStatus() != XLAccelBackupInfo.AccelStatus.NOT_ACCELERATE) {
								long nowTime = System.currentTimeMillis();
								// Example: a backup taken 120 seconds ago with 300 seconds of try
								// time left resumes with 180; with 100 left the result is -20, so
								// the session ends through onTimeCounterTimerTick instead.
								long intervalSecond = (nowTime - backUpInfo.mBackupSystemTime) / 1000;
								mAccelUser = new XLAccelUser();
								backUpInfo.restoreUserInfo(mAccelUser);
								if (backUpInfo.getAccelerateStatus() == XLAccelBackupInfo.AccelStatus.IS_ACCELERATE) {
									// is_accel
									setAccelStatus(1);
									// 1004 follows the status change; the network receiver sends
									// the same command when Wi-Fi returns with keep-alive failures
									// pending.
									sendCommandToService(1004, 0);
								} else if (backUpInfo.getAccelerateStatus() == XLAccelBackupInfo.AccelStatus.IS_TRYING) {
									mAccelTryInfo = new XLAccelTryInfo();
									backUpInfo.restoreTryInfo(mAccelTryInfo);
									long tryRemainTime = backUpInfo.mTryRemainTime
											- intervalSecond;
									if (tryRemainTime <= 0) {
										// try over
										onTimeCounterTimerTick(
												mAccelTryInfo.mTryDuration * 60,
												0, true);

										return;
									}
									mAccelTryInfo.mRemainTime = (int) tryRemainTime;
									// resume
									setAccelStatus(1);
									sendCommandToService(1004, 0);
								}
							}
						}
					}
				}
			};
		}.start();
	}
	
	/**
	 * Always records the status and user type; bandwidth, user and, for type 2, try info are added
	 * only at status 1, so mAccelUser must be non-null then.
	 */
	@Override
	public void saveAccelState(Context context){
		XLAccelBackupInfo backUpInfo = new XLAccelBackupInfo();
		if (mAccelUser != null) {
			backUpInfo.setAccelerateStatus(mCurrentAccelStatus,
					mAccelUser.mUserType);
		} else {
			backUpInfo.setAccelerateStatus(mCurrentAccelStatus, 0);
		}
					
		if (mCurrentAccelStatus == 1) {
			backUpInfo.setBandwidthInfo(mXLAccelBandInfo);
			backUpInfo.setUserInfo(mAccelUser);
			if (mAccelUser.mUserType == 2) {
				backUpInfo.setTryInfo(mAccelTryInfo);
			}
		}
		backUpInfo.saveState(context);
	}
	
	private void registerReceiver(){
		if (mContext != null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			mContext.registerReceiver(mNetworkChangeReceiver, filter);
		}
	}
	
	private void unRegisterReceiver(){
		try {
			mContext.unregisterReceiver(mNetworkChangeReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * setNeedRetry counts deferred keep-alive failures, and the sixth call drops the status to 2
	 * and resets the count. When Wi-Fi returns with failures pending, the receiver sends 1004 and
	 * clears the count. needPortal makes the portal query run once per Wi-Fi reconnection: it is
	 * cleared after querying and set again by any non-Wi-Fi broadcast.
	 */
	private class NetworkChangeReceiver extends BroadcastReceiver{
		private int needRetry = 0;
		private final int MAX_KEEPALIVE_RETRY_TIME = 5;
		private boolean needPortal = true;
		
		public void setNeedRetry(){
			needRetry++;
			if (needRetry > MAX_KEEPALIVE_RETRY_TIME) {
				setAccelStatus(2);
				needRetry = 0;
			}
			XLLog.v(TAG, "-------setNeedRetry needRetry = " + needRetry);
		}
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				XLLog.v(TAG, "-------net changed, needPortal:"+needPortal);
				if (XLUtilHelper.isWIFIActive(context) ) {
					if (needRetry > 0) {
						needRetry = 0;
						sendCommandToService(1004, 0);
						XLLog.v(TAG, "-------wifi connected, restart keepAlive");
					}
					XLLog.v(TAG, "-------wifi connected, 重试portal");
					if(needPortal){
						userQueryPortal();
						needPortal = false;
					}
				} else {
					needPortal = true;
				}
			}
		}
		
	}

	/**
	 * Always returns true; results arrive through onGetKuaiNiaoInfo, with error 101 when not
	 * initialized and 102 for a null user.
	 */
	@Override
	public boolean userGetKuaiNiaoInfo(XLAccelUser user) {
		if (!mInited) {
			dispatchKuaiNiaoInfo(101, "快鸟sdk未初始化", null);
		}else{
			queryKuaiNiaoVip(user);
		}
		return true;
	}

	private void queryKuaiNiaoVip(XLAccelUser user) {
		if (user == null) {
			dispatchKuaiNiaoInfo(102, "userInfo传递过来为空", null);
		}else{
			mAccelUser = user;
			XLUserUtil.getInstance().userGetInfo(null, mUserInfoInternalListener, 
					14, null);
		}
		
	}
	
	
	/**
	 * Only onUserInfoCatched is handled; every other callback returns false.
	 */
	private XLOnUserListener mUserInfoInternalListener = new XLOnUserListener() {
		
		@Override
		public boolean onUserVerifyedCode(int errorCode, Object userData,
				String strCode, int taskCookie) {
			return false;
		}
		
		@Override
		public boolean onUserVerifyCodeUpdated(int errorCode, String sessionID,
				int codeType, byte[] imageBuffer, Object userData, int taskCookie) {
			return false;
		}
		
		@Override
		public boolean onUserActivated(int errorCode, XLUserInfo userInfo,
				Object userData, String info, int taskCookie) {
			return false;
		}
		
		@Override
		public boolean onUserTokenLogin(int errorCode, XLUserInfo userInfo,
				Object userData, String info, int taskCookie) {
			return false;
		}
		
		@Override
		public boolean onUserThirdLogin(int errorCode, XLUserInfo userInfo,
				int thirdType, Object userData, String info, int taskCookie) {
			return false;
		}
		
		@Override
		public boolean onUserSuspended(int errorCode) {
			return false;
		}
		
		@Override
		public boolean onUserSessionidLogin(int errorCode, String userId,
				XLUserInfo userInfo, Object userData, int taskCookie) {
			return false;
		}
		
		@Override
		public boolean onUserResumed(int errorCode) {
			return false;
		}
		
		@Override
		public boolean onUserPreVerifyedCode(int errorCode, Object userData,
				String strCode, int taskCookie) {
			return false;
		}
		
		@Override
		public boolean onUserPing(int errorCode, Object userData, String host,
				int taskCookie) {
			return false;
		}
		
		@Override
		public boolean onUserLogout(int errorCode, XLUserInfo userInfo, Object userData,
				int taskCookie) {
			return false;
		}
		
		@Override
		public boolean onUserLogin(int errorCode, XLUserInfo userInfo, Object userData,
				String info, int taskCookie) {
			return false;
		}
		
		@Override
		public boolean onUserInfoCatched(int errorCode, List<XLUserInfo.USERINFOKEY> catchedKeys,
				XLUserInfo userInfo, Object userData, int taskCookie) {
			if(errorCode == 0){
				int other_vastype = userInfo.getIntValue(XLUserInfo.USERINFOKEY.other_VasType);
				int vastype = userInfo.getIntValue(XLUserInfo.USERINFOKEY.VasType);
				// isKuaiNiao becomes 1 only when other_VasType is 2 or 3 and VasType is not 4, and
				// the parameters come from the other_ keys; otherwise listeners get 0 and null.
				if((other_vastype == 2 || other_vastype == 3)&&vastype != 4){
					isKuaiNiao = 1;
					KnParams knParams = new KnParams();
					knParams.setOther_ExpireDate(userInfo.getStringValue(XLUserInfo.USERINFOKEY.other_ExpireDate));
					knParams.setOther_IsVip(userInfo.getIntValue(XLUserInfo.USERINFOKEY.other_IsVip));
					knParams.setOther_IsYear(userInfo.getIntValue(XLUserInfo.USERINFOKEY.other_IsYear) == 1? true : false);
					dispatchKuaiNiaoInfo(errorCode, "获取成功", knParams);
				}else{
					isKuaiNiao = 0;
					dispatchKuaiNiaoInfo(errorCode, "获取成功", null);
				}
			}else{
				isKuaiNiao = 0;
				dispatchKuaiNiaoInfo(errorCode, "获取失败", null);
			}
			return true;
		}
		
		@Override
		public boolean onLixianCatched(int errorCode, XLUserInfo userInfo,
				XLLixianCapacity lixianCapcity, Object userData, int taskCookie) {
			return false;
		}
		
		@Override
		public boolean onHighSpeedCatched(int errorCode, XLUserInfo userInfo,
				XLHspeedCapacity lixianCapcity, Object userData, int taskCookie) {
			return false;
		}
	};
	
	/**
	 * The payload is cast to band info and is null for errors and for recover replies without
	 * bandwidth.
	 */
	private void dispatchUserGetAccelInfo(XLRespPack pack){
		
		for (int i = 0; i < mUserListeners.size(); i++) {
			mUserListeners.get(i).onUserGetAccelInfo(
					pack.mSeq, 
					pack.mError, 
					XLAccelErrorCode.getErrorDesc(pack.mError),
					(XLAccelBandInfo)pack.mPack);
		}
	}
	private void dispatchUserGetTryAccelInfo(XLRespPack pack){
		
		for (int i = 0; i < mUserListeners.size(); i++) {
			mUserListeners.get(i).onUserGetTryAccelInfo(
					pack.mSeq, 
					pack.mError, 
					XLAccelErrorCode.getErrorDesc(pack.mError),
					(XLAccelTryInfo)pack.mPack);
		}
	}
	/**
	 * Errors 101 and 102 pass whatever isKuaiNiao value the latest user-info reply left, starting
	 * at 0.
	 */
	private void dispatchKuaiNiaoInfo(int errorCode, String errorInfo, KnParams knParams){
		for (int i = 0; i < mUserListeners.size(); i++) {
			mUserListeners.get(i).onGetKuaiNiaoInfo(errorCode, errorInfo, isKuaiNiao, knParams);
		}
	}


}
