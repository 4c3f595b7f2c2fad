/*
 * Screen for the remote-download feature: a checkbox turns the remote switch on or off, and while
 * it is on, the device list is polled from RemoteControlManager through mCallBackHandler. The
 * handler is both the timer and the callback target. A refresh message asks the manager for the
 * list, each list result schedules the next refresh ten seconds later, and unbind results remove a
 * device. A three-panel empty view covers loading, no device and error. Devices are added through
 * a dialog that starts one of two activities, and an OK result from either turns the switch on and
 * refreshes.
 */
package com.cyvolio.cloud.action.more;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.action.adapter.DeviceListAdapter;
import com.cyvolio.cloud.action.creattask.CameraActivity;
import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.manager.RemoteNotifier;
import com.cyvolio.cloud.manager.data.RemoteDevice;
import com.cyvolio.cloud.util.AppUtils;
import com.cyvolio.cloud.util.Logger;
import com.cyvolio.cloud.view.CustomDialog;
import com.cyvolio.cloud.view.CustomDialog.CustomDialogBuilder;
import com.cyvolio.cloud.view.LoadingDialog;
import com.cyvolio.cloud.view.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 远程下载main
 *
 */
public class RemoteDownloadActivity extends Activity implements View.OnClickListener {

	Logger log = new Logger(RemoteDownloadActivity.class);

	CheckBox mSwitchCheckBox;
	TextView mKnowMoreTextView;
	RelativeLayout mLayoutDeviceList;
	RelativeLayout mLayoutSwitchOff;
	RelativeLayout mLayoutSwitch;

	LoadingDialog mProgressDialog;

	/********************************************* laucherlistview **************************************************/
	DeviceListAdapter mAdapter;
	MyListView mMyListView;
	View mViewEmptyLoading;
	View mViewEmptyNodevice;
	View mViewEmptyError;
	View mViewAddDevice;
	TextView mTvEmptyErrorTip;
	Button mBtnRetry;
	/**
	 * Selects which panel of the empty view setListViewEmpty shows; EMPTY means the list loaded
	 * with no devices.
	 */
	enum ListState {
		EMPTY,
		LOADING,
		ERROR,
	}
	/*****************************************************************************************************************/

	final int REFRESH_DEVICE_ORDER = 0;
	/**
	 * Delay in milliseconds between device-list refreshes, 10 * 1000 = 10 seconds; it is applied
	 * after each list result, whether it succeeded or failed.
	 */
	final int REFRESH_TIME_GAP = 10 * 1000;

	RemoteControlManager mRemoteControlManager = null;
	/**
	 * Backing list handed to the adapter; the handler refills this same object in place and calls
	 * notifyDataSetChanged rather than assigning a new list.
	 */
	List<RemoteDevice> mDeviceList = new ArrayList<RemoteDevice>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remote_activity_layout);

		mRemoteControlManager = RemoteControlManager.getInstance();
		initViews();
	}

	private void initViews() {
		mSwitchCheckBox = (CheckBox)findViewById(R.id.chb_remote_download);
		mKnowMoreTextView = (TextView)findViewById(R.id.tv_know_more);
		mMyListView = (MyListView)findViewById(R.id.devices_list);
		mLayoutDeviceList = (RelativeLayout)findViewById(R.id.container_top);
		mLayoutSwitch = (RelativeLayout)findViewById(R.id.container_bottom);
		mLayoutSwitchOff = (RelativeLayout)findViewById(R.id.container_middle);

		/**************************** init listview ****************************/
		final LayoutInflater inflater = LayoutInflater.from(this);
		mAdapter = new DeviceListAdapter(mDeviceList, 0);
		mMyListView.setAdapter(mAdapter);
		View foot = inflater.inflate(R.layout.remote_device_list_foot_view, null);
		// The empty view is inserted into the list's parent at index 2 and registered as the
		// list's empty view, so it appears only while the adapter has no items; its three panels
		// are toggled by setListViewEmpty.
		View empty=inflater.inflate(R.layout.remote_activity_content_emptyview,null);
        ((ViewGroup)mMyListView.getParent()).addView(empty,2);
		mMyListView.setEmptyView(empty);
		mMyListView.addFootView(foot);

		mViewAddDevice = empty.findViewById(R.id.add_device);
		mViewEmptyLoading = empty.findViewById(R.id.rl_loading);
		mViewEmptyNodevice = empty.findViewById(R.id.rl_empty);
		mViewEmptyError = empty.findViewById(R.id.rl_error);
		mTvEmptyErrorTip = (TextView)mViewEmptyError.findViewById(R.id.tv_error);
		mBtnRetry = (Button)mViewEmptyError.findViewById(R.id.btn_retry);
		mProgressDialog = new LoadingDialog(this);
		/***********************************************************************/

		findViewById(R.id.remote_back_img).setOnClickListener(this);
		// Registered before initViewByRemoteSwitch runs at the end of initViews, so when the
		// stored switch is on, setChecked(true) changes the box, fires this listener and starts
		// the first refresh.
		mSwitchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				log.d("updateDeviceList  onCheckedChanged ...");
				controlRemoteSwitch(isChecked);
			}
		});

		mMyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is not a device row and is ignored; device rows start at 1, and the
				// row after them is the footer, which opens the add-device dialog.
				if (position < 1)
					return;

				//未登录状态，无法查看远程任务列表
				if (!AppUtils.isLoggedIn()) {
					RemoteNotifier.showLoginTip();
					return;
				}
					
				// Example: with 3 devices, position 2 becomes index 1 (the second device), while
				// position 4 becomes 3, which is not below 3, so the add dialog opens.
				position -= 1;
				if (position < mAdapter.getCount()) {
					RemoteDevice device = mAdapter.getDevice(position);
					Intent intent = new Intent(RemoteDownloadActivity.this, RemoteTaskActivity.class);
					intent.putExtra("device", device);
					startActivity(intent);
				} else {
					addDeviceDialog();
				}
			}
		});

		mMyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Only rows 1 through count accept a long press; for the header and the footer the
				// event is left unconsumed.
				if (position < 1 || position > mAdapter.getCount())
					return false;

				//未登录状态，无法解绑设备
				if (!AppUtils.isLoggedIn()) {
					RemoteNotifier.showLoginTip();
					return false;
				}
				
				position -= 1;
				RemoteDevice device = mAdapter.getDevice(position);
				deleteDeviceDialog(device);
				return true;
			}
		});

		mViewAddDevice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addDeviceDialog();
			}
		});

		mBtnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The pending delayed refresh is dropped first so that a retry never leaves two
				// refresh messages queued.
				mCallBackHandler.removeMessages(REFRESH_DEVICE_ORDER);
				mCallBackHandler.sendEmptyMessage(REFRESH_DEVICE_ORDER);
				setListViewEmpty(ListState.LOADING);
			}
		});

		mKnowMoreTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse("http://remote-help.example/help.html");
				intent.setData(content_url);
				startActivity(intent);
			}
		});

		initViewByRemoteSwitch(mRemoteControlManager.isRemoteSwitchOn());
	}

	/**
	 * Shows either the device list or the switch-off panel; the loading panel appears only when no
	 * devices are held yet. setChecked fires the checkbox listener only when the box's state
	 * actually changes, so calls coming from controlRemoteSwitch do not recurse.
	 */
	private void initViewByRemoteSwitch(boolean isSwitchOn) {
		if (isSwitchOn) {
			mLayoutDeviceList.setVisibility(View.VISIBLE);
			mLayoutSwitchOff.setVisibility(View.GONE);
			if (mAdapter.isEmpty())
				setListViewEmpty(ListState.LOADING);
		} else {
			mLayoutDeviceList.setVisibility(View.GONE);
			mLayoutSwitchOff.setVisibility(View.VISIBLE);
		}

		mSwitchCheckBox.setChecked(isSwitchOn);
	}

	/**
	 * Turning on requests a list immediately; turning off cancels the queued refresh, which stops
	 * polling because only list results schedule the next one. The choice is then stored in the
	 * manager.
	 */
	private void controlRemoteSwitch(boolean isChecked) {
		initViewByRemoteSwitch(isChecked);
		if (isChecked)
			mCallBackHandler.sendEmptyMessage(REFRESH_DEVICE_ORDER);
		else
			mCallBackHandler.removeMessages(REFRESH_DEVICE_ORDER);

		mRemoteControlManager.setRemoteSwitch(isChecked);
	}

	/**
	 * Exactly one panel is visible for the given state.
	 */
	private void setListViewEmpty(ListState state) {
		mViewEmptyLoading.setVisibility(state == ListState.LOADING ? View.VISIBLE : View.GONE);
		mViewEmptyNodevice.setVisibility(state == ListState.EMPTY ? View.VISIBLE : View.GONE);
		mViewEmptyError.setVisibility(state == ListState.ERROR ? View.VISIBLE : View.GONE);
	}

	/**
	 * Offers two ways to add a device, each starting an activity for a result (request code 1 for
	 * the camera, 0 for the password screen) and closing the dialog; onActivityResult handles both
	 * codes alike.
	 */
	private void addDeviceDialog() {
		CustomDialogBuilder builder = new CustomDialogBuilder(this);
		builder.setMessage("添加方式");

		View view = LayoutInflater.from(this).inflate(R.layout.remote_dialog_add_device, null);
		builder.setContentView(view);
		final CustomDialog dialog = builder.create();
		view.findViewById(R.id.add_device_by_qrcode).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RemoteDownloadActivity.this, CameraActivity.class);
				intent.putExtra("LAUCH_PURPOSE", 1);
				startActivityForResult(intent, 1);
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.add_device_by_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RemoteDownloadActivity.this, RemoteDeviceAddActivity.class);
				startActivityForResult(intent, 0);
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	private void deleteDeviceDialog(final RemoteDevice device) {
		CustomDialogBuilder builder = new CustomDialogBuilder(this);
		builder.setTitle("提示");
		builder.setMessage("是否解除绑定该下载器？");
		builder.setPositiveButton("解除绑定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// The progress dialog stays up until the MSG_UNBIND reply reaches
				// mCallBackHandler, which hides it.
				AppUtils.showDialog(mProgressDialog, "正在解绑设备");
				mRemoteControlManager.unbindDevice(device, mCallBackHandler);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create();
		builder.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the refresh loop so the handler no longer calls into the manager after the screen
		// is gone, then releases the manager.
		mCallBackHandler.removeMessages(REFRESH_DEVICE_ORDER);
		mRemoteControlManager.release();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		log.i("onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode + " data = " + data);
		// Results from either add-device request land here; on success the switch is turned on,
		// which also shows the list and fetches it at once.
		if (resultCode == RESULT_OK) {
			controlRemoteSwitch(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.remote_back_img:
			finish();
			break;
		}
	}

	/**
	 * Created with the no-argument constructor during field initialisation, so it runs on the main
	 * thread's looper. It receives both its own refresh messages and the manager's replies, where
	 * msg.arg1 is a result code and 0 means success.
	 */
	Handler mCallBackHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_DEVICE_ORDER:
				mRemoteControlManager.refreshDeviceList(mCallBackHandler);
				break;

			// 设备列表请求结果
			case RemoteControlManager.MSG_DEVICE_LIST: {
				log.i("mCallBackHandler req_device_list ret = " + msg.arg1);
				int ret = msg.arg1;
				if (ret == 0) {		//获取设备列表成功
					// EMPTY only selects the no-device panel, which is visible only while the
					// refilled list has no items.
					setListViewEmpty(ListState.EMPTY);

					@SuppressWarnings("unchecked")
					List<RemoteDevice> temp = (List<RemoteDevice>)msg.obj;
					if (mDeviceList == null)
						return;

					mDeviceList.clear();
					// A null list from the manager leaves the device list empty.
					if (temp != null)
						mDeviceList.addAll(temp);
					mAdapter.notifyDataSetChanged();
				}
				else {	//获取设备列表失败
					setListViewEmpty(ListState.ERROR);
					mTvEmptyErrorTip.setText("获取设备列表失败(" + ret + ")");
				}
				// Every list result, success or failure, schedules the next refresh 10 seconds
				// later; removing first keeps at most one refresh queued.
				mCallBackHandler.removeMessages(REFRESH_DEVICE_ORDER);
				mCallBackHandler.sendEmptyMessageDelayed(REFRESH_DEVICE_ORDER, REFRESH_TIME_GAP);
			}
			break;

			// 解绑设备结果
			case RemoteControlManager.MSG_UNBIND: {
				AppUtils.hideDialog(mProgressDialog);
				int ret = msg.arg1;
				RemoteDevice device = (RemoteDevice)msg.obj;
				RemoteNotifier.showUnbindResult(RemoteDownloadActivity.this, ret);
				// The unbound device is looked up by pid in the current list, and the adapter is
				// refreshed only when a match is found.
				if (ret == 0) {	//解绑成功
					RemoteDevice temp = null;
					for (RemoteDevice item : mDeviceList) {
						if (android.text.TextUtils.equals(item.pid, device.pid))
							temp = item;
					}
					if (temp != null) {
						mDeviceList.remove(device);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			break;
			}
		}
	};
}
