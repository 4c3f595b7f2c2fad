/*
 * Base activity that puts a TV icon in a custom action bar, drives scanning for nearby TV devices
 * through the shared ThreadPoolManager singleton, and lists the results in a
 * DeviceScanListPopupWindow. Scanning is switched by the "com.cyvolio.cloud.autoscantv" broadcast.
 * Three seconds after creation the activity sends this broadcast itself if the auto-scan setting
 * is on, and onDestroy feeds the receiver an "off" intent. A switch to on runs startScanTV, which
 * installs scan and network listeners. Their callbacks update the icon, the popup list and the
 * cached device data, and show login or connect dialogs.
 */
package com.cyvolio.video.business.coordination;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.VideoApplication;
import com.cyvolio.video.business.coordination.bean.PhToTvBackData;
import com.cyvolio.video.business.coordination.login.CoordinationDialogUtil;
import com.cyvolio.video.business.coordination.login.DeviceScanListPopupWindow;
import com.cyvolio.video.business.coordination.login.HintPopupWindow;
import com.cyvolio.video.business.coordination.utils.DataUtils;
import com.cyvolio.video.business.coordination.utils.INetWorkChangeListener;
import com.cyvolio.video.business.coordination.utils.ImgResListener;
import com.cyvolio.video.business.coordination.utils.KeyUtils.ReturnsMsg;
import com.cyvolio.video.business.coordination.utils.ScanIpFinishListener;
import com.cyvolio.video.business.coordination.utils.ScanIpRunnable;
import com.cyvolio.video.business.coordination.utils.ScanNetWorkUtil;
import com.cyvolio.video.business.coordination.utils.SerializeManager;
import com.cyvolio.video.business.coordination.utils.ThreadPoolManager;
import com.cyvolio.video.business.mine.user.data.UserPo;
import com.cyvolio.video.business.mine.user.manager.UserManager;
import com.cyvolio.video.business.mine.user.ui.LoginFragment;
import com.cyvolio.video.business.setting.manager.SettingManager;
import com.cyvolio.video.framework.BaseActivity;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.support.manager.PreferenceManager;
import com.cyvolio.video.support.util.NetUtil;

import java.util.List;

public abstract class CoordinationActivity extends BaseActivity implements ImgResListener<PhToTvBackData>{

	/**
	 * Delay in milliseconds before the auto-scan broadcast is sent from onCreate.
	 */
	private static final long DELAY_TIMES = 3000;
	protected ActionBar actionBar;
	protected View mActionBarView;
	protected ImageView mActionBarTitleImg;
	private ImageView mCoordinationView;
	/**
	 * Built in onCreate, and rebuilt by showTVListPopWindow if null. This activity is its result
	 * listener, so the popup reports devices through callBackImagRes.
	 */
	private DeviceScanListPopupWindow mScanPop = null;

	@Override
	protected void onCreate(Bundle savedInstanceState, int layoutResId) {
		super.onCreate(savedInstanceState, layoutResId);
		mActionBarView = View.inflate(this, R.layout.home_action_bar_coordination_view, null);
		mActionBarTitleImg = (ImageView) mActionBarView.findViewById(R.id.action_bar_title_img);
		mCoordinationView = (ImageView) mActionBarView.findViewById(R.id.btnCoordination);

		mScanPop = new DeviceScanListPopupWindow(this);
		mScanPop.setResultListener(this);

		// Registered before the delayed broadcast below is posted, so this activity's receiver is
		// already listening when the broadcast is sent.
		registerScanBroadcast();

		actionBar = getSupportActionBar();
		actionBar.setCustomView(mActionBarView);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);

		actionBar.setDisplayHomeAsUpEnabled(false);//不显示回退图标
		actionBar.setDisplayShowHomeEnabled(false);//不显示APP图标
		// setDisplayOptions replaces every option flag: only home and custom view stay on, and the
		// title and up-arrow are turned off.
		actionBar.setDisplayOptions( ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM);

		// Hides the container of the home view. If the platform id lookup throws, the app's own
		// R.id.home is tried, and a second failure is only printed.
		try {
			((ViewGroup) findViewById(android.R.id.home).getParent()).setVisibility(View.GONE);
		} catch (Exception e) {
			try {
				((ViewGroup) findViewById(R.id.home).getParent())
						.setVisibility(View.GONE);
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}

		setCoordinationView(R.drawable.icon_tv, mOnClickListener);
		// The icon stays hidden until a scan or a usable cache reports a device, through
		// setCacheList or setSingleDataUpdate.
		isShowCoordinationView(false);

		mCoordinationView.postDelayed(new Runnable() {
            @Override
            public void run() {

                // The setting is read when the delay ends, not at creation. Turning it off later
                // is handled only by a broadcast carrying false.
                boolean isOn = SettingManager.isAutoScanNearbyTvDeviceEnabled();
                    if(isOn){
                        Intent intent = new Intent();
                        intent.setAction("com.cyvolio.cloud.autoscantv");
                        intent.putExtra("com.cyvolio.cloud.autoscantv_status", isOn);
                        // sendBroadcast reaches every registered CoordinationActivity, not just
                        // this one. Each instance has its own scanStarted flag, but all of them
                        // share the ThreadPoolManager singleton.
                        sendBroadcast(intent);
                    }


            }
        }, DELAY_TIMES);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The login listener is added only when the login screen is opened from
		// startCoordinateLoginWhenClick. Removing it on return means a later, unrelated login does
		// not start a TV login.
		UserManager.getInstance().removeUserListener(mUserListenerForCoordiantionToTv);
	}

	public void setCoordinationView(int resId, View.OnClickListener onClickListener){
		mCoordinationView.setImageResource(resId);
		mCoordinationView.setOnClickListener(onClickListener);

		mActionBarView.invalidate();
		// Setting the same custom view again makes the action bar pick up the new icon and click
		// listener.
		getSupportActionBar().setCustomView(mActionBarView);
	}

	protected BroadcastReceiver scanTvSwitchReceiver = new BroadcastReceiver() {
	    // Guards start and stop, so repeated "on" broadcasts start one scan and "off" without a
	    // running scan does nothing.
	    private boolean scanStarted;

	    //开关打开时开始扫描，关闭时停止扫描
		private void onSwitchOn() {
			synchronized (this) {
				if(!scanStarted) {
					scanStarted = true;
					startScanTV();
				}
			}
		}

		private void onSwitchOff() {
			synchronized (this) {
				if(scanStarted) {
					scanStarted = false;
					closeScanTV();
				}
			}
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(TextUtils.isEmpty(action))
				return;

			if(action.equals("com.cyvolio.cloud.autoscantv")){
				// A broadcast without the extra defaults to true and counts as "on".
				boolean is_open = intent.getBooleanExtra("com.cyvolio.cloud.autoscantv_status", true);
				if(is_open){
					onSwitchOn();
				}else{
					onSwitchOff();
				}
			}

		}
	};

	protected void registerScanBroadcast(){
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cyvolio.cloud.autoscantv");
		// onReceive acts only on the autoscantv action.
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

		if(scanTvSwitchReceiver!=null)
			registerReceiver(scanTvSwitchReceiver, filter);
	}

	protected void unRegisterScanBroadcast(){
		if(scanTvSwitchReceiver!=null)
			unregisterReceiver(scanTvSwitchReceiver);
	}


	protected void showTVListPopWindow(){
		if(mScanPop!=null){
			mScanPop.onShow(mCoordinationView);
		}else{
			mScanPop = new DeviceScanListPopupWindow(CoordinationActivity.this);
			mScanPop.setResultListener(this);
			mScanPop.onShow(mCoordinationView);
		}
	}

	protected boolean judgeIsShowHintPopupWindow(){
		// The same preference key also gates cache reuse in isCacheData. Until the user confirms
		// this hint once, the cached device list is never loaded.
		boolean isFirst = PreferenceManager.getBoolean("coordination_first_scaned_hint_dialog", true);
		if(isFirst){
			final HintPopupWindow hintPopup = new HintPopupWindow(this);
	    	hintPopup.setConfirmListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					hintPopup.dismiss();
					PreferenceManager.putBoolean("coordination_first_scaned_hint_dialog", false);
					// Opened only from the hint's confirm button, so the device list follows the
					// first-time hint on the first click.
					showTVListPopWindow();
				}
			});
	    	if(mCoordinationView!=null){
	    		hintPopup.onShow(mCoordinationView);
	    	}
	    	return true;
		}
		return false;
	}

	protected void isShowCoordinationView(boolean isShow) {
		if(mCoordinationView!=null)
			mCoordinationView.setVisibility(isShow?View.VISIBLE:View.GONE);
	}

	protected void setCoordinationViewBg(int resId){
		if(mCoordinationView!=null){
			mCoordinationView.setImageResource(resId);
		}
	}

	protected void updatePopuListView(List<PhToTvBackData> localDevices){
		if(mScanPop!=null)
			mScanPop.addDevices(localDevices);
	}

	protected void updateSinglePopuListView(PhToTvBackData device){
		if(mScanPop!=null)
			mScanPop.addDevice(device);
	}

	protected void imagResAllRefresh(){
		if(mScanPop!=null)
			mScanPop.dispatchAllResults();
	}

	protected void refreshAllData(PhToTvBackData device){
		if(mScanPop!=null)
			mScanPop.updateDevice(device);
	}

	protected void setCacheList(List<PhToTvBackData> deviceList){

		// Stops at the first connected device, so the icon ends in its connected state. Example:
		// [A off, B connected, C]: A sets icon_tv, B sets icon_tv_connecting, and C is never
		// checked. With no connected device, the last one checked leaves icon_tv.
		for(int i=0; i<deviceList.size(); i++){
			PhToTvBackData data = deviceList.get(i);
			if (callBackImagRes(data)) {
				break;
			}
		}

		updatePopuListView(deviceList);

		isShowCoordinationView(true);
	}

	protected void setSingleDataUpdate(PhToTvBackData ndata){
		isShowCoordinationView(true);

		// A device not yet known is added and all popup results are dispatched again. A known
		// device is updated in place.
		if (!DataUtils.containsDevice(ndata)) {
			updateSinglePopuListView(ndata);
			imagResAllRefresh();
		} else {
			refreshAllData(ndata);
		}
	}

	protected void isCacheData(){
		// Branches: the hint is still pending, so scanning is flagged and the cache is ignored. On
		// the same network with a non-empty cache, the list is shown and scanning is flagged. On
		// the same network with an empty cache, the scanning flag is left unchanged. On a
		// different or unknown network, scanning is flagged and the cached list is deleted.
		if (PreferenceManager.getBoolean(
				"coordination_first_scaned_hint_dialog", true) ) {
			ThreadPoolManager.getInstance().setScanning(true);
		} else {
			if(isUpdateCache()){
				List<PhToTvBackData> results = SerializeManager.getInstance().getDeviceList();
				if(results!=null && results.size()!=0){
					setCacheList(results);
					ThreadPoolManager.getInstance().setScanning(true);
				}
			}else{
				ThreadPoolManager.getInstance().setScanning(true);
				//网络已变化，缓存的Tv数据已失效，不需要再缓存了
				SerializeManager.getInstance().clearDeviceList();
			}
		}
	}

	protected boolean isUpdateCache(){
		boolean update=false;
		String oldBssid = SerializeManager.getInstance().getCachedBssid();
		String newBssid = NetUtil.getWifiBssid(VideoApplication.appContext);

		// Both BSSIDs must be non-empty. An empty cached or current Wi-Fi BSSID always makes the
		// cache count as stale.
		if (!TextUtils.isEmpty(oldBssid) && !TextUtils.isEmpty(newBssid)) {
			if(ThreadPoolManager.getInstance().isSameNetwork(oldBssid, newBssid)){
				update = true;
			}
		}

		return update;
	}

	protected void scanSingleCacheData(){
		PhToTvBackData data = SerializeManager.getInstance().getCurrentDevice();
		// Re-probes only the last current device, and only if it is valid. The cached IP is used
		// when present; otherwise only the guid goes to the runnable.
		if(data!=null && data.isValid()){
			String ip = data.getIp();
			String guid = data.getGuid();
			boolean useCache = false;
			if(!TextUtils.isEmpty(ip)){
				useCache = true;
			}

			ScanIpRunnable scanThread = ThreadPoolManager.getInstance().createSingleScanRunnable(guid, ip, useCache);
			// Set before submitting the task. With the flag set, handleConnectToTvSucess and
			// MSG_SINGLE_FAIL only clear it and skip their dialogs and toasts, so this background
			// re-check stays silent.
			ThreadPoolManager.getInstance().setDeviceScanPending(true);
			ThreadPoolManager.getInstance().submitTask(scanThread);
		}
	}

	protected UserManager.UserListener mUserListenerForCoordiantionToTv = new UserManager.UserListener() {

		@Override
		public void onUserLogout() {
		}

		@Override
		public void onUserLoginInProgress() {
		}

		@Override
		public void onUserLoginFailed(int status) {
			showToast(R.string.login_fail);
		}

		@Override
		public void onUserLogin(UserPo userPo) {
			DataUtils.startCoordinateLogin(CoordinationActivity.this);
			// One-shot: after the first login starts coordination, the listener detaches itself.
			UserManager.getInstance().removeUserListener(mUserListenerForCoordiantionToTv);
		}

		@Override
		public void onUpdateUserInfo(UserPo userPo) {
		}
	};

	public void startCoordinateLoginWhenClick() {
		if (UserManager.getInstance().isLoggedIn()) {
			DataUtils.startCoordinateLogin(CoordinationActivity.this);
		} else {
			UserManager.getInstance().addUserListener(mUserListenerForCoordiantionToTv);
			SharedFragmentActivity.startFragmentActivity(this,
					LoginFragment.class, null);
		}
	}

    //连接成功后的处理方法
	private void handleConnectToTvSucess() {
		PhToTvBackData resultPackage = SerializeManager.getInstance().getCurrentDevice();
		// Updates the icon from the current device before any dialog is chosen.
		callBackImagRes(resultPackage);
		if (ThreadPoolManager.getInstance().isDeviceScanPending())
			ThreadPoolManager.getInstance().setDeviceScanPending(false);
		else {
			// The login dialog is offered until the "coordination_login_dialog" preference is
			// true; after that a success toast is shown instead.
			if (!PreferenceManager.getBoolean("coordination_login_dialog", false)) {
				CoordinationDialogUtil.showLoginDialog(CoordinationActivity.this,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startCoordinateLoginWhenClick();
							}
						});
			} else {
				showToast(R.string.tv_connect_sus);
			}
		}
	}

    //开始扫描Tv，主要是在是否为自动连接或者手动连接下来做的相关扫描Tv的处理
	protected void startScanTV(){
		    ThreadPoolManager.getInstance().start();
		    // The pool is started even without Wi-Fi, but nothing is scanned and no listeners are
		    // set in that case.
		    if(ScanNetWorkUtil.isWifiConnected()) {
		    	//扫描当前缓存的tv
				scanSingleCacheData();
				//刷新缓存的数据
		    	isCacheData();

		    	ThreadPoolManager.getInstance().setScanListener(new ScanIpFinishListener() {

					@Override
					public void onScanFinish(Object ndata) {
						// The scan result object is cast without a check and is expected to be a
						// List of PhToTvBackData. A single result is expected to be one
						// PhToTvBackData.
						List<PhToTvBackData> mList = (List<PhToTvBackData>) ndata;
						setCacheList(mList);
					}

					@Override
					public void onSingleResult(Object ndata) {
						PhToTvBackData mList = (PhToTvBackData) ndata;
						setSingleDataUpdate(mList);
					}

					@Override
					public void onScanFail() {
						boolean useCache = ThreadPoolManager.getInstance().isUseCache();
						boolean scanNotFinished = ThreadPoolManager.getInstance().isScanning();
						boolean isOpen = ScanNetWorkUtil.isWifiConnected();
						// The icon is hidden only when Wi-Fi is on, the cache is not in use and no
						// scan is still running. Otherwise a failed probe leaves the icon as it
						// is.
						if(isOpen && !useCache&&!scanNotFinished){
							isShowCoordinationView(false);
						}
					}

					@Override
					public void onStatus(int status) {
						switch (status) {
						case ReturnsMsg.MSG_LOGIN_SUS:
							showToast(R.string.coordination_login_sus);
			                break;
						case ReturnsMsg.MSG_LOGIN_FAIL:
							showToast(R.string.coordination_login_fail);
							break;
						case ReturnsMsg.MSG_LOGOUT_SUS:
							showToast(R.string.coordination_logout_sus);
							break;
						case ReturnsMsg.MSG_LOGOUT_FAIL:
							showToast(R.string.coordination_logout_fail);
							break;
						case ReturnsMsg.MSG_SINGLE_SUS:
							handleConnectToTvSucess();
							break;
						case ReturnsMsg.MSG_SINGLE_FAIL:
							//连接tv手动扫描提示错误
							if (ThreadPoolManager.getInstance().isDeviceScanPending())
								ThreadPoolManager.getInstance().setDeviceScanPending(false);
							else {
								// The popup's static pendingState picks the message: "open" gives
								// the confirm text, and any other value gives the connect-error
								// text.
								final String errorType = DeviceScanListPopupWindow.pendingState;
								int msgId = getConfirmId(errorType);
								CoordinationDialogUtil.showConnectErrorDialog(CoordinationActivity.this,
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												 startErrorReset();
											}
								        }, msgId);

							}
							break;
						default:
							break;
						}
					}
				});
		    	//设置wifi切换以及新网络产生时候的监听设置
		    	ThreadPoolManager.getInstance().setNetworkListener(new INetWorkChangeListener(){

					@Override
					public void onNetworkChanged() {

						//网络切换的话是要重新扫描，这里将当前界面TV图标清除
						isShowCoordinationView(false);
						//将等待的线程取消掉
						ThreadPoolManager.getInstance().cancelScan();
						// Results, the persisted current device and the persisted list are all
						// cleared before rescanning, so devices from the old network are not mixed
						// into the new list.
						ThreadPoolManager.getInstance().clearResults();

						SerializeManager.getInstance().clearCurrentDevice();
	                    SerializeManager.getInstance().clearDeviceList();
	                    clearListView();
	                    //进行新的扫描线程启动
	                    ThreadPoolManager.getInstance().setScanning(true);
	                    // Scanning is flagged before startScan, matching the fresh-scan state that
	                    // isCacheData sets.
	                    ThreadPoolManager.getInstance().startScan();
					}
		    	});
		    	ThreadPoolManager.getInstance().startScan();

		    }
	}
	//下面这个方法主要是用于在tv开关关闭时候进行扫描的相关处理,首先是将线程池等的释放
	protected void closeScanTV(){
		// Undoes startScanTV: listeners are detached, pending work is cancelled, the pool is shut
		// down and the popup is emptied.
		isShowCoordinationView(false);
		ThreadPoolManager.getInstance().clearResults();
		ThreadPoolManager.getInstance().setScanListener((ScanIpFinishListener) null);
		ThreadPoolManager.getInstance().setNetworkListener((INetWorkChangeListener) null);
		ThreadPoolManager.getInstance().cancelScan();
		ThreadPoolManager.getInstance().shutdown();
		clearListView();
	}

	protected void clearListView(){
		if(mScanPop!=null){
			mScanPop.clearDevices();
		}
	}

	protected int getConfirmId(String errorType){
		// Defaults to the connect-error string; only the exact value "open" selects the confirm
		// string.
		int msgId = R.string.coodination_dialog_connect_error_connect;
		if(errorType.equals("open"))
			msgId = R.string.coodination_dialog_connect_error_confirm;
		return msgId;
	}

	protected void startErrorReset(){
		    if(mScanPop!=null){
			// Sends the popup back to its pending-connection state after the error dialog is
			// confirmed.
			mScanPop.connectPending();
		    }
	}

	//根据是否已经连接了tv来切换图标
	protected boolean checkConected(PhToTvBackData resultPackage){
        boolean conected = false;
		// The icon shows the connecting image when DataUtils reports the device as connected, and
		// the plain TV image otherwise. The return value lets setCacheList stop its loop.
		if(DataUtils.isConnected(resultPackage)){
			//已经连接了tv
			setCoordinationViewBg(R.drawable.icon_tv_connecting);
			conected=true;
		}else{
			//没有连接tv
			setCoordinationViewBg(R.drawable.icon_tv);
		}
		return conected;
	}


	@Override
	public boolean callBackImagRes(PhToTvBackData resultData) {

		// Called by the popup through setResultListener(this) and by this class for cached and
		// current devices.
		return checkConected(resultData);

	}

	protected View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btnCoordination:
				// The first click shows the hint, and its confirm button opens the list. Later
				// clicks open the list directly.
				if(!judgeIsShowHintPopupWindow()){
					showTVListPopWindow();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(scanTvSwitchReceiver!=null){
			// Stops a scan this activity started, so its listeners do not outlive it.
			Intent stopIntent = new Intent("com.cyvolio.cloud.autoscantv");
			stopIntent.putExtra("com.cyvolio.cloud.autoscantv_status", false);
			// onReceive is called directly instead of broadcasting, so closeScanTV runs at once.
			// An asynchronous broadcast would arrive only after the receiver below is
			// unregistered.
			scanTvSwitchReceiver.onReceive(this, stopIntent);
		}
		unRegisterScanBroadcast();
	}

}
