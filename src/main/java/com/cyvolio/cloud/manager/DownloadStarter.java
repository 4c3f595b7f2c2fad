package com.cyvolio.cloud.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.frame.remotectrl.manager.RemoteControlManager;
import com.cyvolio.cloud.frame.remotectrl.response.BaseResponse;
import com.cyvolio.cloud.frame.remotectrl.response.ResponseListener;
import com.cyvolio.cloud.frame.remotectrl.task.UrlTask;
import com.cyvolio.cloud.manager.data.RemoteDevice;
import com.cyvolio.cloud.manager.data.TaskData;

import java.util.Collections;

/**
 * Starts a download where the user wants it: with no bound remote device, on this phone at once
 * (the caller's local download); else the user picks the phone or a device, and a device is told
 * to fetch the file (by its ids) into its first download folder.
 */
public class DownloadStarter {

	public void start(final Activity activity, final TaskData.TaskRequest request, Object userData,
			final Runnable localDownload) {
		if (request == null) {
			return;
		}
		if (DeviceBindManager.getInstance().getRemoteDevices().isEmpty()) {
			localDownload.run();
			return;
		}
		new CommonOperationHelper().showDeviceSelector(activity, new CommonOperationHelper.DeviceSelectCallback() {
			@Override
			public void onDeviceSelected(int retCode, RemoteDevice device) {
				if (CommonOperationHelper.PHONE_NAME.equals(device.name)) {
					localDownload.run();
					return;
				}
				UrlTask task = new UrlTask("", request.fileName);
				task.cid = request.cid;
				task.gcid = request.gcid;
				task.fileSize = request.fileSize;
				String path = device.pathList == null || device.pathList.length == 0 ? null : device.pathList[0];
				final Handler main = new Handler(Looper.getMainLooper()) {
					@Override
					public void handleMessage(Message msg) {
						ToastUtil.showToast(activity, msg.arg1 == 0 ? "创建远程下载任务成功" : "创建远程下载任务失败，错误码：" + msg.arg1);
					}
				};
				RemoteControlManager.getInstance().createUrlTasks(device.pid, path, Collections.singletonList(task),
						new ResponseListener() {
							@Override
							public void onResult(int code, BaseResponse response) {
								main.obtainMessage(0, code, 0).sendToTarget();
							}
						});
			}
		});
	}
}
