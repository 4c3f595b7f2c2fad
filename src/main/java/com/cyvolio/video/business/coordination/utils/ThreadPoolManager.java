/*
 * Runs the phone side of finding TV devices on the local network and sending them single-scan,
 * login, play, logout and disconnect commands, through one lazily created shared instance. start()
 * must run first: it creates the result list and the executor for ScanIpRunnable tasks, registers
 * a connectivity receiver, and drops the stored device list and current device when the network
 * name has changed. A scan runs an AsyncTVDeviceScan that yields addresses, then hands all of them
 * to one runnable, and ends when the replies counted through onScanSuccess and scan-type
 * onRequestError reach the number of addresses. Command replies arrive through onCommandSuccess
 * and onRequestError, update the stored current device through SerializeManager, and become
 * message codes that messageHandler passes to whichever listener is registered. The scanning and
 * useCache flags decide whether final results go straight to the scan listener or are merged with
 * the stored list for the cache listener.
 */
package com.cyvolio.video.business.coordination.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.coordination.bean.BaseBackData;
import com.cyvolio.video.business.coordination.bean.CoordinateLoginReqData;
import com.cyvolio.video.business.coordination.bean.CoordinatePlayBackData;
import com.cyvolio.video.business.coordination.bean.CoordinatePlayReqData;
import com.cyvolio.video.business.coordination.bean.PhToTvBackData;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.setting.manager.SettingManager;
import com.cyvolio.video.support.util.NetUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import com.cyvolio.video.business.coordination.utils.KeyUtils.ProtocolType;
import com.cyvolio.video.business.coordination.utils.KeyUtils.ReturnsMsg;

/**
 * Each ScanIpRunnable built here gets this instance as its constructor argument; the three
 * callbacks at the end of the class parse replies by command type.
 */
public class ThreadPoolManager implements AddIpAddressListener<String, String, Integer>{
	/**
	 * Core thread count for each executor built in start(); the maximum is fixed at 20.
	 */
	private static int corePoolSize = 10;
	/**
	 * Static and bounded at 30, so executors from successive start() calls share this one queue.
	 */
	private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(30);
	/**
	 * volatile so the double-checked locking in getInstance() never hands out a partly built
	 * instance.
	 */
	private static volatile ThreadPoolManager instance = null;
	/**
	 * Replies counted for the current address scan, successes and scan errors alike, and compared
	 * with scanTotal.
	 */
	public int finishedCount = 0;
	/**
	 * Number of addresses handed to the scan runnable; 0 means no scan is waiting to finish.
	 */
	private int scanTotal = 0;
	/**
	 * While true, the connectivity receiver ignores changes, each accepted scan reply is also
	 * posted as MSG_SINGLE_DATA, and dispatchResults() clears it instead of sending onScanFinish.
	 */
	private boolean scanning = false;
	/**
	 * Only stored and returned through its accessors; nothing else in this class reads it.
	 */
	private boolean deviceScanPending = false;
	/**
	 * Selects the cache path: final results are merged with the stored device list and go to
	 * cacheFinishListener instead of scanListener.
	 */
	private boolean useCache = false;
	private AsyncTVDeviceScan deviceScanTask = null;
	private ScanIpRunnable scanRunnable = null;
	/**
	 * Created by start(); collects accepted devices under its own lock and is cleared in place by
	 * clearResults().
	 */
	private List<PhToTvBackData> scanResults = null;
	private ThreadPoolExecutor executor = null;
	/**
	 * Address handed to AsyncTVDeviceScan; read in start() and refreshed by the connectivity
	 * receiver on a network change.
	 */
	private String localIp = null;


	private ThreadPoolManager() {
	}

	/**
	 * The first call also constructs messageHandler, whose no-argument Handler binds to the
	 * calling thread's Looper, so that call must come from a thread with a Looper, and every
	 * handler message is later handled on it.
	 */
	public static ThreadPoolManager getInstance() {
		if (instance == null) {
			synchronized (ThreadPoolManager.class) {
				if (instance == null) {
					instance = new ThreadPoolManager();
				}
			}
		}
		return instance;
	}


	/**
	 * 开启线程池
	 */
	public void start() {
		// Must run before startScan() and the command builders, because it creates the list that
		// scan replies fill and the executor that submitTask() needs.
		scanResults = new ArrayList<PhToTvBackData>();
		localIp = IpAddressManager.getInstance().getLocalIp();
		String newNetwork = NetUtil.getNetworkTypeName(VideoApplication.appContext);
		String oldNetwork = SerializeManager.getInstance().getNetworkName();
		// isSameNetwork() calls equals on the stored name, so it must be non-null here; on a
		// change the stored devices are dropped before the new name is saved.
		if (!isSameNetwork(oldNetwork, newNetwork)) {
			SerializeManager.getInstance().clearDeviceList();
			SerializeManager.getInstance().clearCurrentDevice();
			SerializeManager.getInstance().saveNetworkName(newNetwork);
		}
		// shutdown() is the only place that unregisters this receiver.
		registerReceiver();
		// With 10 core threads, a queue of 30 and a maximum of 20, tasks 11 to 40 wait in the
		// queue, tasks 41 to 50 start extra threads that end after 1 second idle, and a 51st task
		// while all are busy is rejected by execute().
		executor = new ThreadPoolExecutor(corePoolSize, 20, 1L, TimeUnit.SECONDS, workQueue);
	}
	
	/**
	 * Told about a network change only by the connectivity receiver, after the new name is saved.
	 */
	private INetWorkChangeListener networkListener = null;
	public void setNetworkListener(INetWorkChangeListener listener) {
		this.networkListener = listener;
	}
	
	private void notifyNetworkChanged() {
		if (networkListener != null) {
			networkListener.onNetworkChanged();
		}
	}
	
	/**
	 * Registered without a Handler, so onReceive runs on the main thread for each connectivity
	 * broadcast.
	 */
	protected BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (!TextUtils.isEmpty(action) 
					&& action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
				boolean isConnected = ScanNetWorkUtil.isWifiConnected();
				boolean XLEnable = SettingManager.isAutoScanNearbyTvDeviceEnabled();
				// A change is ignored when Wi-Fi is off, automatic nearby-TV scanning is disabled
				// in settings, or a scan is running; localIp then keeps its old value.
				if (!isConnected || !XLEnable || scanning) {
					return;
				}
				
				String localIP = IpAddressManager.getInstance().getLocalIp();
				String newNetWork = NetUtil.getNetworkTypeName(context);
				String oldNetWork = SerializeManager.getInstance().getNetworkName();
				// An empty stored name means nothing is done; unlike start(), a change here keeps
				// the stored device list and current device and only saves the name, refreshes
				// localIp and notifies the listener.
				if (!TextUtils.isEmpty(oldNetWork) 
						&& !isSameNetwork(oldNetWork, newNetWork)) {
					SerializeManager.getInstance().saveNetworkName(newNetWork);
					localIp = localIP;
					notifyNetworkChanged();
				} 
				Log.d("hb", "CONNECTIVITY_CHANGE--->" + localIP + ">>>OLD=" + oldNetWork);	
			}
		}
	};

	public void registerReceiver() {
		IntentFilter connectivityFilter = new IntentFilter();
		connectivityFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		if (connectivityReceiver != null) {
			VideoApplication.appContext.registerReceiver(connectivityReceiver, connectivityFilter);
		}
	}

	/**
	 * Context.unregisterReceiver throws IllegalArgumentException for a receiver that is not
	 * registered, so this must follow registerReceiver().
	 */
	public void unregisterReceiver() {
		if (connectivityReceiver != null) {
			VideoApplication.appContext.unregisterReceiver(connectivityReceiver);
		}
	}
	
	/**
	 * Plain string equality; oldNetwork must be non-null, and a null newNetwork counts as a
	 * different network.
	 */
	public boolean isSameNetwork(String oldNetwork, String newNetwork) {
		if (oldNetwork.equals(newNetwork)) {
			return true;
		}
		return false;
	}

	/**
	 * 扫描失败时重置状态并通知监听者
	 */
	private void onScanFailed() {
		resetCounters();
		// useCache must still be set here to pick the listener, since resetFlags() below clears it
		// along with scanning.
		if (useCache) {
			notifyCacheFailed();
		} else {
			notifyScanFailed();
		}
		resetFlags();
	}

	public boolean isScanning() {
		return this.scanning;
	}

	public boolean isDeviceScanPending() {
		return this.deviceScanPending;
	}

	public void setDeviceScanPending(boolean pending) {
		this.deviceScanPending = pending;
	}

	public void setScanning(boolean scanning) {
		this.scanning = scanning;
	}

	/**
	 * 扫描结束后的数据处理：
	 * 缓存方式下与缓存列表合并后通知，否则直接通知扫描结果，最后保存列表
	 */
	private void dispatchResults(List<PhToTvBackData> list) {
		// Counters are reset but, unlike onScanFailed(), the flags are not, so useCache stays set
		// after a cache dispatch.
		resetCounters();
		if (useCache) {
			List<PhToTvBackData> cacheList = SerializeManager.getInstance().getDeviceList();
			if (hasResults(cacheList)) {
				// mergeResults() returns null when the count of same-address, different-name
				// matches equals the stored count; the cache listener then gets null and
				// saveResults() keeps the stored list.
				List<PhToTvBackData> newList = mergeResults(cacheList, list);
				notifyCacheFinish(newList);
				saveResults(newList);
			} else {
				notifyCacheFinish(list);
				saveResults(list);
			}
		} else {
			// While scanning, each device already reached scanListener as MSG_SINGLE_DATA, so the
			// final list is not sent again and only the flag is cleared.
			if (!scanning) {
				notifyScanSuccess(list);
			} else {
				scanning = false;
			}
			saveResults(list);
		}
	}
	
	public void saveResults(List<PhToTvBackData> list) {
		// A null or empty list never overwrites the stored device list.
		if (hasResults(list)) {
			SerializeManager.getInstance().saveDeviceList(list);
		}
	}
	
	private void notifyCacheFinish(List<PhToTvBackData> list) {
		if (cacheFinishListener != null) {
			cacheFinishListener.onScanFinish(list);
		}
	}
	
	private boolean hasResults(List<PhToTvBackData> list) {
		return (list != null && list.size() != 0);
	}

	/**
	 * 新列表中与缓存设备同地址不同名的数量等于缓存数量时，返回Null
	 */
	private List<PhToTvBackData> mergeResults(List<PhToTvBackData> cacheList, List<PhToTvBackData> newList) {
		List<PhToTvBackData> totalList = null;
		int cacheCount = cacheList.size();
		int newCount = newList.size();
		int sameCount = 0;
		boolean state = false;
		for (int i = 0; i < newCount; i++) {
			PhToTvBackData phToTvBackData = newList.get(i);
			String newDeviceName = phToTvBackData.getName();
			String newDeviceIp = phToTvBackData.getIp();
			
			// This runs for every new device, and only a device with the current device's address
			// sets its login flag. state becomes true if any new device has the current
			// device's address.
			if (syncDeviceState(phToTvBackData)) {
				state = true;
			}
			
			for (int j = 0; j < cacheCount; j++) {
				PhToTvBackData cache = cacheList.get(j);
				String cacheDeviceName = cache.getName();
				String cacheDeviceIp = cache.getIp();
				// Addresses in the new list must be non-null, and names too wherever an address
				// matches a stored one.
				if (newDeviceIp.equals(cacheDeviceIp)) {
					if (!newDeviceName.equals(cacheDeviceName)) {
						sameCount++;
					}
				}
			}
		}
		// Example: stored devices at addresses a and b; new devices at a and b both under other
		// names give sameCount 2 == 2 and null. If the device at a keeps its name, sameCount is 1
		// and the new list is returned as is, without stored entries; duplicate matches can push
		// sameCount past cacheCount, which also returns the new list.
		if (sameCount == cacheCount) {
			totalList = null;
		} else {
			totalList = newList;
			//新列表中无当前投放设备时，断开与该设备的连接
			if (!state) {
				rescanCachedDevice();
			}
		}
		return totalList;
	}

	private void rescanCachedDevice() {
		// Submits a disconnect command to the stored current device's address, only when that
		// device is marked connected.
		PhToTvBackData currentDevice = SerializeManager.getInstance().getCurrentDevice();
		if (currentDevice != null && currentDevice.isConnected()) {
			ScanIpRunnable disConRunnable = createDisconnectRunnable(currentDevice.getIp());
			getInstance().submitTask(disConRunnable);
		}
	}

	/**
	 * 同步缓存设备的登录状态，返回新设备是否为当前投放设备
	 * @param newDevice
	 * @return
	 */
	private boolean syncDeviceState(PhToTvBackData newDevice) {
		boolean isPlay = false;
		// The stored current device is read afresh for each new device; matching is by address
		// only, and logged-in becomes true only when a user is logged in and the device reports
		// that user's id.
		PhToTvBackData cachedDevice = SerializeManager.getInstance().getCurrentDevice();
		if (cachedDevice != null && cachedDevice.isConnected() && isSameDevice(newDevice, cachedDevice)) {
			boolean isUser = false;
			if (UserManager.getInstance().isLoggedIn()) {
				isUser = isCurrentUser(newDevice);
			}
			if (isUser) {
				cachedDevice.setLoggedIn(true);
				SerializeManager.getInstance().saveCurrentDevice(cachedDevice);
			} else {
				cachedDevice.setLoggedIn(false);
				SerializeManager.getInstance().saveCurrentDevice(cachedDevice);
			}
			// Always true inside this branch, since the same address test was just passed.
			isPlay = isSameDevice(newDevice, cachedDevice);
		}
		return isPlay;
	}

	private boolean isCurrentUser(PhToTvBackData data) {
		String uuid = data.getUserId();
		// The device's user id must be non-null; the user's numeric id is compared as a string, so
		// userID 42 matches only "42".
		String newUUID = String.valueOf(UserManager.getInstance().getUser().userID);
		if (uuid.equals(newUUID)) {
			return true;
		}
		return false;
	}


	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// MSG_FINISH comes from checkScanComplete(); an empty result list at that point is
			// handled as a failed scan rather than a finished one.
			if (msg.what == ReturnsMsg.MSG_FINISH) {
				if (hasResults(scanResults)) {
					Log.d("hb", "MSG_FINISH");
					dispatchResults(scanResults);
				} else {
					Log.d("hb", "MSG_FAIL");
					onScanFailed();
				}
			} else {
				handleMessageCode(msg);
			}
		}
	};
	
	private void handleMessageCode(Message msg) {
		// Login, logout and single-scan codes go to scanListener.onStatus, play codes to
		// playListener, disconnect codes to disconnectListener, and MSG_SINGLE_DATA hands msg.obj
		// to scanListener.onSingleResult; any other code is ignored.
		switch(msg.what) {
			case ReturnsMsg.MSG_SINGLE_SUS:
				notifyStatus(ReturnsMsg.MSG_SINGLE_SUS);
				Log.d("hb", "MSG_SINGLE_SUS");
				break;
			case ReturnsMsg.MSG_SINGLE_FAIL:
				notifyStatus(ReturnsMsg.MSG_SINGLE_FAIL);
				Log.d("hb", "MSG_SINGLE_FAIL");
				break;
			case ReturnsMsg.MSG_LOGIN_SUS:
				notifyStatus(ReturnsMsg.MSG_LOGIN_SUS);
				Log.d("hb", "MSG_LOGIN_SUS");
				break;
			case ReturnsMsg.MSG_LOGIN_FAIL:
				notifyStatus(ReturnsMsg.MSG_LOGIN_FAIL);
				Log.d("hb", "MSG_LOGIN_FAIL");
				break;
			case ReturnsMsg.MSG_PLAY_SUS:
				notifyPlayStatus(ReturnsMsg.MSG_PLAY_SUS);
				Log.d("hb", "MSG_PLAY_SUS");
				break;
			case ReturnsMsg.MSG_PLAY_FAIL:
				notifyPlayStatus(ReturnsMsg.MSG_PLAY_FAIL);
				Log.d("hb", "MSG_PLAY_FAIL");
				break;
			case ReturnsMsg.MSG_LOGOUT_SUS:
				notifyStatus(ReturnsMsg.MSG_LOGOUT_SUS);
				Log.d("hb", "MSG_LOGOUT_SUS");
				break;
			case ReturnsMsg.MSG_LOGOUT_FAIL:
				notifyStatus(ReturnsMsg.MSG_LOGOUT_FAIL);
				Log.d("hb", "MSG_LOGOUT_FAIL");
				break;
			case ReturnsMsg.MSG_SINGLE_DATA:
				notifySingleResult((PhToTvBackData) msg.obj);
				Log.d("hb", "MSG_SINGLE_DATA");
				break;
			case ReturnsMsg.MSG_DICON_SUS:
				Log.d("hb", "MSG_DICON_SUS");
				notifyDisconnect(ReturnsMsg.MSG_DICON_SUS);
				break;
			case ReturnsMsg.MSG_DICON_FAIL:
				Log.d("hb", "MSG_DICON_FAIL");
				notifyDisconnect(ReturnsMsg.MSG_DICON_FAIL);
				break;
		}
	}


	/**
	 * 开始扫描局域网设备
	 */
	public void startScan() {
		// Empties earlier results in place before the address scan; counters are reset by the
		// failure, dispatch and cancel paths instead.
		clearResults();
		startDeviceScan();
	}

	private void startDeviceScan() {
		deviceScanTask = new AsyncTVDeviceScan(localIp, null) {
			@Override
			protected void onPostExecute(Object object) {
				// The task's result is cast unchecked to a list of address strings.
				handleScanResult((List<String>) object);
			}	

			protected void handleScanResult(List<String> list) {  
				super.onPostExecute(list);  
				if (list == null || list.size() == 0) {
					onScanFailed();
					Log.d("rkt", "scanTask is fail.");
				} else {
					// Example: 5 addresses give scanTotal 5 and one runnable for the whole list,
					// so the scan finishes after five counted replies, successes or scan errors.
					scanTotal = list.size();
					scanRunnable = createScanRunnable(list);			
					submitTask(scanRunnable);
				}
			}  
		};

		deviceScanTask.execute();
	}

	public void cancelScan() {
		// cancel(true) reaches only the address task; a runnable already submitted keeps running,
		// but with scanTotal reset to 0 its replies never post MSG_FINISH.
		if (deviceScanTask != null && !deviceScanTask.isCancelled()) {
			deviceScanTask.cancel(true);
		}
		resetCounters();
		resetFlags();
	}
	
	private void resetFlags() {
		if (scanning) {
			scanning = false;
		}
		if (useCache) {
			useCache = false;
		}
	}
	
	private void resetCounters() {
		if (finishedCount != 0) {
			finishedCount = 0;
		}
		if (scanTotal != 0) {
			scanTotal = 0;
		}
	}
	
	public void clearResults() {
		// Cleared in place rather than replaced, so it stays the object onScanSuccess() locks on;
		// before start() it is null and nothing happens.
		if (scanResults != null && scanResults.size() != 0) {
			scanResults.clear();
		}
	}
	
	public void submitTask(ScanIpRunnable runnable) {
		// Before start() the executor is null and the task is dropped without error; after
		// shutdown() execute() throws RejectedExecutionException under the default policy.
		if (executor != null) {
			executor.execute(runnable);
		}
	}
	
	private void notifyScanSuccess(List<PhToTvBackData> list) {
		if (scanListener != null) {
			scanListener.onScanFinish(list);
		}
	}
	
	private void notifySingleResult(PhToTvBackData data) {
		if (scanListener != null) {
			scanListener.onSingleResult(data);
		}
	}
	
	private void notifyScanFailed() {
		if (scanListener != null) {
			scanListener.onScanFail();
		}
	}
	
	private void notifyCacheFailed() {
		if (cacheFinishListener != null) {
			cacheFinishListener.onScanFail();
		}
	}
	
	private void notifyStatus(int status) {
		if (scanListener != null) {
			scanListener.onStatus(status);
		}
	}
	
	private void notifyPlayStatus(int status) {
		if (playListener != null) {
			playListener.onPlayStatus(status);
		}
	}
	
	/**
	 * Gets final scan lists, streamed single devices, scan failures and the login, logout and
	 * single-scan status codes.
	 */
	private ScanIpFinishListener<List<PhToTvBackData>, PhToTvBackData> scanListener = null;
	public void setScanListener(ScanIpFinishListener<List<PhToTvBackData>, PhToTvBackData> listener) {
		this.scanListener = listener;
	}
	
	/**
	 * Used in place of scanListener for final results and failures while useCache is set.
	 */
	private ScanIpFinishListener<List<PhToTvBackData>, PhToTvBackData> cacheFinishListener = null;
	public void setCacheFinishListener(ScanIpFinishListener<List<PhToTvBackData>, PhToTvBackData> listener) {
		this.cacheFinishListener = listener;
	}
	
	/**
	 * Only its onStatus is used, for disconnect success or failure.
	 */
	private ScanIpFinishListener<List<PhToTvBackData>, PhToTvBackData> disconnectListener = null;
	public void setDisconnectListener(ScanIpFinishListener<List<PhToTvBackData>, PhToTvBackData> listener) {
		this.disconnectListener = listener;
	}
	
	/**
	 * Only its onSingleResult is used, from handleSingleScanResult() when a current device is
	 * stored.
	 */
	private ScanIpFinishListener<List<PhToTvBackData>, PhToTvBackData> singleDataListener = null;
	public void setSingleDataListener(ScanIpFinishListener<List<PhToTvBackData>, PhToTvBackData> listener) {
		this.singleDataListener = listener;
	}
	
	/**
	 * Calls the listener directly on the calling thread, not through messageHandler.
	 */
	public void notifySingleData(PhToTvBackData data) {
		if (singleDataListener != null) {
			singleDataListener.onSingleResult(data);
		}
	}
	
	private void notifyDisconnect(int status) {
		if (disconnectListener != null) {
			disconnectListener.onStatus(status);
		}
	}
	
	
	/**
	 * Read when the scan ends, in dispatchResults() or onScanFailed(); onScanFailed() and
	 * cancelScan() clear it.
	 */
	public void setUseCache(boolean state) {
		this.useCache = state;
	}
	
	public boolean isUseCache() {
		return this.useCache;
	}
	
	/**
	 * Receives only MSG_PLAY_SUS and MSG_PLAY_FAIL.
	 */
	private CoordinationPlayListener<Integer> playListener = null;
	public void setPlayListener(CoordinationPlayListener<Integer> listener) {
		this.playListener = listener;
	}

	public ScanIpRunnable createScanRunnable(List<String> devicesList) {
		// One runnable covers the whole address list; the scan ends by counting its replies
		// against scanTotal, not by the task ending.
		ScanIpRunnable scanRunnable = new ScanIpRunnable(this);
		scanRunnable.setCommandType(ProtocolType.SCAN_TYPE_PHTOTV);
		scanRunnable.setIpList(devicesList);
		return scanRunnable;
	}

	public ScanIpRunnable createSingleScanRunnable(String tvIp, String tvPort, boolean isThunder) {
		// The address serves as both link and target; the port and boolean flag pass through
		// unchanged.
		ScanIpRunnable singleRunnable = new ScanIpRunnable(this);
		singleRunnable.setLinkUrl(tvIp);
		singleRunnable.setTargetIp(tvIp);
		singleRunnable.setTvPort(tvPort);
		singleRunnable.setThunder(isThunder);
		singleRunnable.setCommandType(ProtocolType.SINGLE_SCAN_TYPE_PHTOTV);
		return singleRunnable;
	}

	public ScanIpRunnable createLoginRunnable(String lUrl, CoordinateLoginReqData info) {
		// The string serves as both link and target, so a login reply updates the stored device
		// only when this string equals its address exactly.
		ScanIpRunnable loginRunnable = new ScanIpRunnable(this);
		loginRunnable.setLoginData(info);
		loginRunnable.setLinkUrl(lUrl);
		loginRunnable.setTargetIp(lUrl);
		loginRunnable.setCommandType(ProtocolType.LOGIN_TYPE_PHTOTV);
		return loginRunnable;
	}

	public ScanIpRunnable createPlayRunnable(String mUrl, CoordinatePlayReqData info) {
		ScanIpRunnable playRunnable = new ScanIpRunnable(this);
		playRunnable.setPlayData(info);
		playRunnable.setLinkUrl(mUrl);
		playRunnable.setTargetIp(mUrl);
		playRunnable.setCommandType(ProtocolType.PLAY_TYPE_PHTOTV);
		return playRunnable;
	}

	public ScanIpRunnable createLogoutRunnable(String exitUrl) {
		// A successful logout reply clears logged-in on the stored current device whatever its
		// address.
		ScanIpRunnable logoutRunnable = new ScanIpRunnable(this);
		logoutRunnable.setLinkUrl(exitUrl);
		logoutRunnable.setTargetIp(exitUrl);
		logoutRunnable.setCommandType(ProtocolType.LOGOUT_TYPE_PHTOTV);
		return logoutRunnable;
	}
	
	public ScanIpRunnable createDisconnectRunnable(String disConUrl) {
		// Also built by rescanCachedDevice() with the stored current device's address.
		ScanIpRunnable disConRunnable = new ScanIpRunnable(this);
		disConRunnable.setLinkUrl(disConUrl);
		disConRunnable.setTargetIp(disConUrl);
		disConRunnable.setCommandType(ProtocolType.DISCONNECT_TYPE_PHTOTV);
		return disConRunnable;
	}

	/**
	 * The executor reference is kept, and queued and running tasks still finish; a pool already
	 * shut down is left as it is. start() builds a new executor over the same static queue.
	 */
	public void shutdown() {
		if (executor != null && !executor.isShutdown()) {
			resetCounters();
			resetFlags();
			// Unregistering happens only while the pool is live, so a second shutdown() does not
			// unregister again.
			unregisterReceiver();
			executor.shutdown();
		} 
	}

	public void checkScanComplete() {
		// The scanTotal != 0 test keeps an idle or cancelled scan from finishing at 0 == 0, and
		// equality posts the message once, when the count lands on the total.
		if (scanTotal != 0 && finishedCount == scanTotal) {
			// 全部地址已返回，通知扫描结束
			messageHandler.sendEmptyMessage(ReturnsMsg.MSG_FINISH);
		} 
	}
	
	private void addScanResult(PhToTvBackData data) {
		if (scanResults != null && data != null) {
			scanResults.add(data);
		}
	}

	@Override
	public void onCommandSuccess(String json, String linkUrl, Integer commandType,
			String... extra) {
		// A null commandType throws NullPointerException on unboxing; scan-type and unlisted types
		// fall through with no message, so no listener hears of them.
		switch (commandType) {
			case ProtocolType.SINGLE_SCAN_TYPE_PHTOTV:
				Log.d("hb", "SINGLE_SCAN_TYPE_PHTOTV---->sigledata--->" + json);
				PhToTvBackData data = DataUtils.parseDeviceData(json, linkUrl);
				if (data != null) {
					int resultCode = data.getResultCode();
					// extra must hold at least two entries and extra[0] must be non-null. An empty
					// first entry leaves the extra info unset.
					if (!extra[0].equals("")) {
						data.setExtraInfo(extra[0]);
					}
					if (!TextUtils.isEmpty(extra[1])) {
						data.setExtraFlag(Boolean.parseBoolean(extra[1]));
					}
					handleSingleScanResult(resultCode, data);
				} else {
					messageHandler.sendEmptyMessage(ReturnsMsg.MSG_SINGLE_FAIL);
				}
				break;
			case ProtocolType.LOGIN_TYPE_PHTOTV:
				Log.d("hb", "LOGIN_TYPE_PHTOTV---->cLogindata--->" + json);
				BaseBackData logindata = DataUtils.parseBaseData(json, linkUrl);
				if (logindata != null) {
					int resultCode = logindata.getResultCode();
					// Stored state changes before the result message is posted, so a listener
					// reacting to MSG_LOGIN_SUS reads the updated device.
					updateCacheState(resultCode, linkUrl, ProtocolType.LOGIN_TYPE_PHTOTV);
					notifyResultCode(resultCode, ProtocolType.LOGIN_TYPE_PHTOTV);
				} else {
					messageHandler.sendEmptyMessage(ReturnsMsg.MSG_LOGIN_FAIL);
				}
				break;
			case ProtocolType.PLAY_TYPE_PHTOTV:
				Log.d("hb", "PLAY_TYPE_PHTOTV--->playdata--->" + json);
				CoordinatePlayBackData playdata = DataUtils.parsePlayData(json, linkUrl);
				if (playdata != null) {
					int resultCode = playdata.getResultCode();
					// Play replies change no stored state; only the message is posted.
					notifyResultCode(resultCode, ProtocolType.PLAY_TYPE_PHTOTV);
				} else {
					messageHandler.sendEmptyMessage(ReturnsMsg.MSG_PLAY_FAIL);
				}
				break;
			case ProtocolType.LOGOUT_TYPE_PHTOTV:
				Log.d("hb", "LOGOUT_TYPE_PHTOTV---->tvexitdata--->" + json);
				// Logout replies are parsed without the link, and the stored-device update ignores
				// the address.
				BaseBackData exitdata = DataUtils.parseLogoutData(json);
				if (exitdata != null) {
					int resultCode = exitdata.getResultCode();
					updateCacheState(resultCode, linkUrl, ProtocolType.LOGOUT_TYPE_PHTOTV);
					notifyResultCode(resultCode, ProtocolType.LOGOUT_TYPE_PHTOTV);
				} else {
					messageHandler.sendEmptyMessage(ReturnsMsg.MSG_LOGOUT_FAIL);
				}
				break;
			case ProtocolType.DISCONNECT_TYPE_PHTOTV:
				Log.d("hb", "DISCONNECT_TYPE_PHTOTV---->dicondata--->" + json);
				BaseBackData dicondata = DataUtils.parseBaseData(json, linkUrl);
				if (dicondata != null) {
					int resultCode = dicondata.getResultCode();
					updateCacheState(resultCode, linkUrl, ProtocolType.DISCONNECT_TYPE_PHTOTV);
					notifyResultCode(resultCode, ProtocolType.DISCONNECT_TYPE_PHTOTV);
				} else {
					messageHandler.sendEmptyMessage(ReturnsMsg.MSG_DICON_FAIL);
				}
				break;
		}
	}
	
	private void updateCacheState(int resultCode, String linkUrl, int commandType) {
		// Only result code 0 changes anything, and play has no case; login sets logged-in and
		// disconnect clears connected only when the stored device's non-null address equals
		// linkUrl, while logout clears logged-in on any stored device.
		if (commandType == ProtocolType.LOGIN_TYPE_PHTOTV) {
			if (resultCode == 0) {
				PhToTvBackData cachedData = SerializeManager.getInstance().getCurrentDevice();
				if (cachedData != null && resultCode == 0 && cachedData.getIp().equals(linkUrl)) {
					cachedData.setLoggedIn(true);
					SerializeManager.getInstance().saveCurrentDevice(cachedData);
				}
			}
		} else if (commandType == ProtocolType.DISCONNECT_TYPE_PHTOTV) {
			if (resultCode == 0) {
				PhToTvBackData cachedData = SerializeManager.getInstance().getCurrentDevice();
				if (cachedData != null && resultCode == 0 && cachedData.getIp().equals(linkUrl)) {
					cachedData.setConnected(false);
					SerializeManager.getInstance().saveCurrentDevice(cachedData);
				}
			}
		} else if (commandType == ProtocolType.LOGOUT_TYPE_PHTOTV) {
			if (resultCode == 0) {
				PhToTvBackData cachedData = SerializeManager.getInstance().getCurrentDevice();
				if (cachedData != null) {
					cachedData.setLoggedIn(false);
					SerializeManager.getInstance().saveCurrentDevice(cachedData);
				}
			}
		}
	}

	/**
	 * 按命令类型将返回码转换为成功或失败消息
	 */
	private void notifyResultCode(int resultCode, int commandType) {
		// Only 0 counts as success here: a login reply with -6 posts MSG_LOGIN_FAIL, whereas scan
		// replies accept -6 as well.
		if (commandType == ProtocolType.LOGIN_TYPE_PHTOTV) {
			if (resultCode == 0) {
				messageHandler.sendEmptyMessage(ReturnsMsg.MSG_LOGIN_SUS);
			} else {
				messageHandler.sendEmptyMessage(ReturnsMsg.MSG_LOGIN_FAIL);
			}
		} else if (commandType == ProtocolType.PLAY_TYPE_PHTOTV) {
			if (resultCode == 0) {
				messageHandler.sendEmptyMessage(ReturnsMsg.MSG_PLAY_SUS);
			} else {
				messageHandler.sendEmptyMessage(ReturnsMsg.MSG_PLAY_FAIL);
			}
		} else if (commandType == ProtocolType.LOGOUT_TYPE_PHTOTV) {
			if (resultCode == 0) {
				messageHandler.sendEmptyMessage(ReturnsMsg.MSG_LOGOUT_SUS);
			} else {
				messageHandler.sendEmptyMessage(ReturnsMsg.MSG_LOGOUT_FAIL);
			}
		} else if (commandType == ProtocolType.DISCONNECT_TYPE_PHTOTV) {
			if (resultCode == 0) {
				messageHandler.sendEmptyMessage(ReturnsMsg.MSG_DICON_SUS);
			} else {
				messageHandler.sendEmptyMessage(ReturnsMsg.MSG_DICON_FAIL);
			}
		}
	}

	@Override
	public void onScanSuccess(String json, String linkUrl, Integer commandType) {
		// This counts every reply, before the command type is checked. For type 1, a reply that
		// cannot be parsed is counted but not collected.
		finishedCount++;
		// Locking the result list serializes parsing and adding between concurrent callers; the
		// list must already exist from start().
		synchronized (scanResults) {
			if (commandType == ProtocolType.SCAN_TYPE_PHTOTV) {
				PhToTvBackData data = DataUtils.parseDeviceData(json, linkUrl);
				if (data != null) {
					int resultCode = data.getResultCode();
					Log.d("hb", "susBackScanInfo---->Result---->" + json);
					// Codes 0 and -6 both count as a found device; other codes are counted as
					// finished but dropped.
					if (resultCode == 0 || resultCode == -6) {
						addScanResult(data);
						// While scanning, each accepted device is also posted as MSG_SINGLE_DATA
						// so scanListener sees it before the final list.
						if (scanning) {
							postSingleScanResult(data);
						}
					}
				}
			}	
		}
		// Runs outside the lock, after this reply is counted.
		checkScanComplete();
	}

	/**
	 * 处理单个设备扫描结果（与缓存设备匹配）
	 * 
	 * 1.如果缓存设备不为空，对设备状态信息进行更新；
	 * 2.如果缓存设备为空，默认添加设备；
	 * 3.处理完成后发送Handler消息
	 */
	private void handleSingleScanResult(int resultCode, PhToTvBackData data) {
		if (resultCode == 0 || resultCode == -6) {
			PhToTvBackData cachedData = SerializeManager.getInstance().getCurrentDevice();
			if (cachedData != null) {
				// A match by address updates the stored object; otherwise the new device replaces
				// it as current device, marked connected and with logged-in from the user-id
				// check.
				boolean isSameDevice = isSameDevice(data, cachedData);
				boolean isUser = false;
				if (UserManager.getInstance().isLoggedIn()) {
					isUser = isCurrentUser(data);
				}
				if (isSameDevice) {
					updateCachedDevice(cachedData, isUser);
				} else {
					updateCachedDevice(data, isUser);
				}
				notifySingleData(data);
			} else {
				// With nothing stored, the device is saved as connected with logged-in untouched,
				// and singleDataListener is not told.
				data.setConnected(true);
				SerializeManager.getInstance().saveCurrentDevice(data);
			}
			messageHandler.sendEmptyMessage(ReturnsMsg.MSG_SINGLE_SUS);				
		} else {
			messageHandler.sendEmptyMessage(ReturnsMsg.MSG_SINGLE_FAIL);		
		}
	}
	
	private void updateCachedDevice(PhToTvBackData cachedData, boolean isUser) {
		// Whichever object is passed becomes the stored current device.
		cachedData.setConnected(true);
		if (isUser) {
			cachedData.setLoggedIn(true);
		} else {
			cachedData.setLoggedIn(false);
		}
		SerializeManager.getInstance().saveCurrentDevice(cachedData);
	}

	private boolean isSameDevice(PhToTvBackData newData, PhToTvBackData cachedData) {
		// Compares addresses only, ignoring names; either argument null gives false, and the new
		// device's address must be non-null.
		if (newData != null && cachedData != null) {
			String newIp = newData.getIp();
			String oldIp = cachedData.getIp();
			if (newIp.equals(oldIp)) {
				return true;
			}
		}
		return false;
	}

	private void postSingleScanResult(PhToTvBackData data) {
		Message msg = new Message();
		msg.what = ReturnsMsg.MSG_SINGLE_DATA;
		// The device rides in msg.obj and is cast back in handleMessageCode().
		msg.obj = data;
		messageHandler.sendMessage(msg);
	}

	@Override
	public void onRequestError(String errorInfo, String linkUrl, Integer commandType) {
		// Each listed type except scan maps to its failure message; stored device state is not
		// touched on errors.
		switch (commandType) {
			case ProtocolType.SINGLE_SCAN_TYPE_PHTOTV:
				Log.d("hb", "SINGLE_SCAN_TYPE_PHTOTV--Error-->" + errorInfo);
				messageHandler.sendEmptyMessage(ReturnsMsg.MSG_SINGLE_FAIL);
				break;
			case ProtocolType.SCAN_TYPE_PHTOTV:
				Log.d("hb", "SCAN_TYPE_PHTOTV--Error-->" + errorInfo);
				// A scan error still counts, so an unreachable address cannot hold the scan open:
				// with scanTotal 3, two replies and one error reach 3 and post MSG_FINISH.
				finishedCount++;
				checkScanComplete();
				break;
			case ProtocolType.LOGIN_TYPE_PHTOTV:
				Log.d("hb", "MSG_LOGIN_FAIL--Error-->" + errorInfo);
				messageHandler.sendEmptyMessage(ReturnsMsg.MSG_LOGIN_FAIL);
				break;
			case ProtocolType.PLAY_TYPE_PHTOTV:
				Log.d("hb", "PLAY_TYPE_PHTOTV--Error-->" + errorInfo);
				messageHandler.sendEmptyMessage(ReturnsMsg.MSG_PLAY_FAIL);
				break;
			case ProtocolType.LOGOUT_TYPE_PHTOTV:
				Log.d("hb", "LOGOUT_TYPE_PHTOTV--Error-->" + errorInfo);
				messageHandler.sendEmptyMessage(ReturnsMsg.MSG_LOGOUT_FAIL);
				break;
			case ProtocolType.DISCONNECT_TYPE_PHTOTV:
				Log.d("hb", "DISCONNECT_TYPE_PHTOTV--Error-->" + errorInfo);
				messageHandler.sendEmptyMessage(ReturnsMsg.MSG_DICON_FAIL);
				break;
		}
	}

}
