/*
 * Main remote-download screen, listing the user's bound remote devices. onResume calls
 * refreshState, which shows exactly one of four panels: login prompt, network error, loading, or
 * device list. Loading calls RemoteControlManager.listDevices, and sendMessage feeds results to
 * messageHandler, whose listener is a RemoteDownloadHandler. Two bottom popups built from the same
 * layout (an add-device menu and a per-device unbind/rename menu) show the bottom bar while they
 * are open. Bind screens report back through onActivityResult with result code 6; it records
 * statistics and may offer to download a pending item. Static helpers take the activity so the
 * separate listener classes can drive it.
 */
package com.cyvolio.cloud.frame.remotectrl.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.commonview.dialog.CommonLoadingDialog;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.NetworkUtil;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.frame.remotectrl.device.RemoteDevice;
import com.cyvolio.cloud.frame.remotectrl.download.DownloadItem;
import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;
import com.cyvolio.cloud.frame.remotectrl.response.TaskListResponse;
import com.cyvolio.cloud.member.login.LoginManager;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.task.ThunderTask;

import java.util.List;

/**
 * 远程下载主界面，用于显示远程设备列表
 */
public class RemoteDownloadActivity extends ThunderTask
{
	protected static final String TAG = RemoteDownloadActivity.class.getSimpleName();

	// 标题栏
	private ImageView backButton;
	private TextView titleView;

	// 没有登录时的信息显示
	LinearLayout loginLayout;
	private Button actionButton;

	// 远程设备列表
	ListView deviceList;

	// 弹出式菜单
	PopupWindow menuPopup;

	// 用于解绑弹出式菜单
	PopupWindow unbindPopup;
	TextView popupTitle;
	TextView firstOptionView;
	TextView secondOptionView;
	TextView thirdOptionView;
	TextView unbindOption;
	TextView popupActionView;
	
	LinearLayout loadingLayout;

	// 底部Bar，弹出层显示时可见
	private LinearLayout bottomBar;

	// 修改名字弹出层
	InputDialog renameDialog;

	// 进度显示
	CommonLoadingDialog progressDialog;

	// 标记网络错误容器
	LinearLayout networkErrorLayout;

	private ImageView networkErrorIcon;
	private TextView networkErrorText;
	private Button retryButton;

	private boolean pending = false;

	// 数据设配器
	RemoteDeviceAdapter deviceAdapter = null;

	// 通过消息回调到UI
	private MessageListener handler = new RemoteDownloadHandler(this);
	/**
	 * Must stay after handler, because field initializers run in order and messageHandler wraps
	 * that listener.
	 */
	WeakListenerHandler messageHandler = new WeakListenerHandler(handler);

	// 显示下载回调结果
	private ConfirmDialog downloadDialog;

	// 设备状态查询回调
	ResponseListener bindCallback = new OperationResultCallback(this);

	final void showBottomBar()
	{
		bottomBar.setVisibility(View.VISIBLE);
	}

	static void dismissProgressDialog(RemoteDownloadActivity activity)
	{
		if (activity.progressDialog != null && activity.progressDialog.isShowing())
		{
			activity.progressDialog.dismiss();
		}
	}

	static void sendMessage(RemoteDownloadActivity activity, int what, Object obj)
	{
		Message message = activity.messageHandler.obtainMessage(what);
		message.obj = obj;
		message.sendToTarget();
	}

	// 列表可见时更新设备状态
	static void updateDeviceStatus(RemoteDownloadActivity activity, TaskListResponse status)
	{
		if (activity.deviceList != null && activity.deviceList.isShown())
		{
			activity.deviceAdapter.updateTask(status);
		}
	}

	/**
	 * The message is applied only when the dialog is first created; a second call with different
	 * text still shows the first text.
	 */
	static void showProgressDialog(RemoteDownloadActivity activity, String message)
	{
		if (activity.progressDialog == null)
		{
			activity.progressDialog = new CommonLoadingDialog(activity);
			activity.progressDialog.setMessage(message);
		}
		if (!activity.progressDialog.isShowing())
		{
			activity.progressDialog.show();
		}
	}

	// 显示解绑弹出式菜单
	static void showUnbindPopup(RemoteDownloadActivity activity, String name, String peerId)
	{
		// An open popup is closed and then reopened at the check below, because after dismiss
		// isShowing is false.
		if (activity.unbindPopup != null && activity.unbindPopup.isShowing())
		{
			activity.unbindPopup.dismiss();
		}
		if (activity.unbindPopup == null)
		{
			activity.unbindPopup = new PopupWindow(activity);
			// Reuses the add-device layout: the QR slot becomes the unbind option, the active-code
			// slot becomes rename, and the third slot and its divider line are hidden.
			LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.remote_add_ways_popup, null);
			activity.popupTitle = (TextView) layout.findViewById(R.id.remote_download_add_ways_title);
			activity.popupTitle.setText(String.format("%s 操作", name));
			activity.unbindOption = (TextView) layout.findViewById(R.id.remote_download_add_ways_QrCode);
			activity.unbindOption.setText(String.format("解除绑定  \"%s\"", name));
			activity.unbindOption.setOnClickListener(new NetworkCheckClickListener(activity, peerId));
			activity.popupActionView = (TextView) layout.findViewById(R.id.remote_download_add_ways_activecode);
			activity.popupActionView.setText(R.string.remote_rename);
			activity.popupActionView.setOnClickListener(new RenameDeviceClickListener(activity, peerId));
			activity.thirdOptionView = (TextView) layout.findViewById(R.id.remote_download_add_ways_thunder);
			activity.thirdOptionView.setVisibility(View.GONE);
			layout.findViewById(R.id.remote_download_add_ways_thuner_line).setVisibility(View.GONE);
			activity.unbindPopup.setContentView(layout);
			activity.unbindPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			activity.unbindPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			activity.unbindPopup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.remote_download_item_border));
			activity.unbindPopup.setAnimationStyle(R.style.remote_download_add_device_from_buttom_popup);
			activity.unbindPopup.setOnDismissListener(new RemoteDownloadDismissListener(activity));
		}
		if (!activity.unbindPopup.isShowing())
		{
			// Anchored to the bottom centre of the main page; the bottom bar is shown alongside it
			// and hidden again by dismissUnbindPopup.
			activity.unbindPopup.showAtLocation((View) activity.findViewById(R.id.remote_download_main_page_ly), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			activity.showBottomBar();
		}
	}

	// 显示设备列表
	static void showDeviceList(RemoteDownloadActivity activity, List list)
	{
		activity.deviceAdapter.setDevices(list);
		activity.loginLayout.setVisibility(View.GONE);
		activity.networkErrorLayout.setVisibility(View.GONE);
		activity.loadingLayout.setVisibility(View.GONE);
		activity.deviceList.setVisibility(View.VISIBLE);
	}

	final void hideBottomBar()
	{
		bottomBar.setVisibility(View.GONE);
	}

	/**
	 * Unlike the popups, a new dialog is created on every call, so its confirm listener always
	 * carries the current peerId.
	 */
	static void showRenameDialog(RemoteDownloadActivity activity, String peerId)
	{
		if (activity.renameDialog != null && activity.renameDialog.isShowing())
		{
			activity.renameDialog.dismiss();
		}
		activity.renameDialog = new InputDialog(activity);
		activity.renameDialog.setListener(new RenameConfirmListener(activity, peerId));
		activity.renameDialog.show();
	}

	// 查询列表中各设备的状态
	static void queryDeviceStatuses(RemoteDownloadActivity activity, List list)
	{
		if (activity.deviceList != null && activity.deviceList.isShown() && list.size() > 0)
		{
			for (RemoteDevice device : (List<RemoteDevice>) list)
			{
				String id = device.deviceId;
				RemoteControlManager.getInstance().listTasks(id, activity.bindCallback);
			}
		}
	}

	// 刷新页面
	final void refreshState()
	{
		LoginManager loginMgr = LoginManager.getInstance();
		if (!loginMgr.isLoggedIn())
		{
			loginLayout.setVisibility(View.VISIBLE);
			networkErrorLayout.setVisibility(View.GONE);

			loadingLayout.setVisibility(View.GONE);
			deviceList.setVisibility(View.GONE);
		}
		else if (NetworkUtil.isNetworkConnected(BrothersApplication.getInstance().getApplicationContext()))
		{
			// The request is sent first and the loading panel shown next; the panel stays until
			// showDeviceList or another refresh replaces it.
			loadDeviceList();
			showLoading();
		}
		else
		{
			loginLayout.setVisibility(View.GONE);
			networkErrorLayout.setVisibility(View.VISIBLE);
			networkErrorText.setText(R.string.download_network_error_prompt);
			networkErrorIcon.setImageResource(R.drawable.tips_disconnect_network_img);

			loadingLayout.setVisibility(View.GONE);
			deviceList.setVisibility(View.GONE);
		}
	}

	// 检查设备名字是否合法，不合法时在弹出层中提示
	static boolean checkDeviceName(RemoteDownloadActivity activity, String name)
	{
		boolean valid = false;
		if (TextUtils.isEmpty(name))
		{
			activity.renameDialog.showError("设备名字不能为空！");
		}
		else if (name.length() > 256)
		{
			activity.renameDialog.showError(activity.getString(R.string.remote_name_long));
		}
		else if (!name.contains("#") && !name.contains("&") && !name.contains("%"))
		{
			valid = true;
		}
		else
		{
			activity.renameDialog.showError(activity.getString(R.string.remote_name_bad));
		}
		return valid;
	}

	// 加载设备列表
	final void loadDeviceList()
	{
		RemoteControlManager utils = RemoteControlManager.getInstance();
		utils.listDevices(new DownloadResultCallback(this));
	}

	// 未登录时先登录，否则加载设备列表
	static void loginOrLoad(RemoteDownloadActivity activity)
	{
		if (!LoginManager.getInstance().isLoggedIn())
		{
			LoginManager.getInstance().login(activity, new LoginEventListener(activity), 2);
		}
		else
		{
			activity.loadDeviceList();
			activity.showLoading();
		}
	}
	
	// 显示加载中
	final void showLoading()
	{
		loginLayout.setVisibility(View.GONE);
		networkErrorLayout.setVisibility(View.GONE);

		loadingLayout.setVisibility(View.VISIBLE);
		deviceList.setVisibility(View.GONE);
	}

	// 返回键处理：先关闭弹出菜单，没有弹出菜单时退出页面
	final void handleBack()
	{
		if (menuPopup != null && menuPopup.isShowing())
		{
			menuPopup.dismiss();
		}
		else if ( unbindPopup != null && unbindPopup.isShowing() )
		{
			unbindPopup.dismiss();
			unbindPopup = null;
		}
		else
		{
			menuPopup = null;
			unbindPopup = null;
			downloadDialog = null;	
			finish();
		}
	}

	// 显示弹出式菜单
	static void showMenuPopup(RemoteDownloadActivity activity)
	{
		if (activity.menuPopup != null && activity.menuPopup.isShowing())
		{
			activity.menuPopup.dismiss();
		}
		if (activity.menuPopup == null)
		{
			activity.menuPopup = new PopupWindow(activity);
			LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.remote_add_ways_popup, null);
			activity.popupTitle = (TextView) layout.findViewById(R.id.remote_download_add_ways_title);
			activity.popupTitle.setText(R.string.remote_add_device);
			activity.firstOptionView = (TextView) layout.findViewById(R.id.remote_download_add_ways_QrCode);
			activity.firstOptionView.setOnClickListener(new ScanQrClickListener(activity));
			activity.secondOptionView = (TextView) layout.findViewById(R.id.remote_download_add_ways_activecode);
			activity.secondOptionView.setOnClickListener(new BindDeviceClickListener(activity));
			activity.thirdOptionView = (TextView) layout.findViewById(R.id.remote_download_add_ways_thunder);
			activity.thirdOptionView.setOnClickListener(new BindPcClickListener(activity));
			activity.menuPopup.setContentView(layout);
			activity.menuPopup.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			activity.menuPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			activity.menuPopup.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.remote_download_item_border));
			activity.menuPopup.setAnimationStyle(R.style.remote_download_add_device_from_buttom_popup);
			activity.menuPopup.setOnDismissListener(new PopupDismissListener(activity));
		}
		if (!activity.menuPopup.isShowing())
		{
			activity.menuPopup.showAtLocation((View) activity.findViewById(R.id.remote_download_main_page_ly), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			activity.showBottomBar();
		}
	}

	/**
	 * The bottom bar is hidden only if the menu was actually open, so calling this with no menu
	 * leaves the bar as it is.
	 */
	static void dismissMenuPopup(RemoteDownloadActivity activity)
	{
		if (activity.menuPopup != null && activity.menuPopup.isShowing())
		{
			activity.menuPopup.dismiss();
			activity.hideBottomBar();
		}
	}

	static void dismissUnbindPopup(RemoteDownloadActivity activity)
	{
		if (activity.unbindPopup != null && activity.unbindPopup.isShowing())
		{
			activity.unbindPopup.dismiss();
			activity.hideBottomBar();
		}
	}

	/**
	 * Forgets the cached popup so the next showUnbindPopup builds new views; the return value is
	 * always null.
	 */
	static PopupWindow clearUnbindPopup(RemoteDownloadActivity activity)
	{
		activity.unbindPopup = null;
		return null;
	}

	/**
	 * Only result code 6, the code BindDeviceWithActiveCodeActivity.finishWithResult sets together
	 * with its intent, is handled; other results are ignored. Request code 4 or 5 selects which
	 * bind statistic is reported.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if ( resultCode == 6 )
		{
			boolean success = data.getBooleanExtra("bind_success_or_not", false);
			int errorCode = data.getIntExtra("bind_errorcode", 0);
			if ( requestCode == 4 )
			{
				StatReporter2.reportUserBind(LoginManager.getInstance().getUserId(), success, errorCode);
			}
			else if ( requestCode == 5 )
			{
				StatReporter2.reportUserBindFailed(LoginManager.getInstance().getUserId(), success, errorCode);
			}
			
			// On success, a non-null item from getState leads to a confirm dialog; for an item
			// named X the message reads 下载《X》.
			if ( success )
			{	
				DownloadItem res = RemoteControlManager.getInstance().getState();
				if ( res != null )
				{
					StatReporter2.reportUserRank(LoginManager.getInstance().getUserId());
					
					// The dialog is reused, but its listener is replaced on every result so
					// confirming acts on the current item.
					if ( downloadDialog == null )
					{
						downloadDialog = new ConfirmDialog(this);
					}
					downloadDialog.setListener( new CreateLocalTaskListener(this, res) );
		
					downloadDialog.setMessage("下载《"+res.name+"》");
			        if (!downloadDialog.isShowing()) 
			        {
			        	downloadDialog.show();	
			        }    				
				}
			}
			else
			{				
				ToastType toastType = ToastType.XLTOAST_TYPE_NORMAL;
				ToastUtil.show(this, getString(R.string.sr_active_error));
			} 
		}	
	}

	@Override
	public void onBackPressed()
	{
		handleBack();
	}

	/**
	 * Only wires views and listeners here; panel state is left to onResume.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 加载布局文件
		setContentView(R.layout.remote_download_home);
		
		StatReporter2.reportUserDownload(LoginManager.getInstance().getUserId());

		//初始化标题栏
		backButton = (ImageView) findViewById(R.id.base_action_bar_left_back);
		backButton.setOnClickListener(new RemoteDownloadClickListener(this));
		titleView = (TextView) findViewById(R.id.base_action_bar_title_text);
		titleView.setText(R.string.bind_device_title);

		loginLayout = (LinearLayout) findViewById(R.id.empty_cannel_login_layout);
		actionButton = (Button) findViewById(R.id.empty_cannel_refresh_button);
		actionButton.setOnClickListener(new RefreshClickListener(this));

		deviceList = (ListView) findViewById(R.id.remote_download_cannel_list);
		deviceAdapter = new RemoteDeviceAdapter(this);
		deviceList.setAdapter(deviceAdapter);
		deviceList.setOnItemLongClickListener(new DeviceLongClickListener(this));
		deviceList.setOnItemClickListener(new DeviceItemClickListener(this));

		// 初始化网络请求错误容器
		networkErrorLayout = (LinearLayout) findViewById(R.id.comm_network_error_layout);

		networkErrorIcon = (ImageView) findViewById(R.id.comm_network_error_icon);
		networkErrorText = (TextView) findViewById(R.id.comm_network_error_text);
		retryButton = (Button) findViewById(R.id.comm_retry_button);
		retryButton.setOnClickListener(new ActionClickListener(this));

		// 初始化加载中容器
		loadingLayout = (LinearLayout) findViewById(R.id.cloud_loading_layout);	
		bottomBar = (LinearLayout) findViewById(R.id.remote_download_cannel_layout_bottom);
		bottomBar.setOnClickListener(new DismissPopupsClickListener(this));
	}

	/**
	 * Runs refreshState on every resume, so returning from login or a bind screen reloads the
	 * panels and the device list.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		refreshState();
	}
}
