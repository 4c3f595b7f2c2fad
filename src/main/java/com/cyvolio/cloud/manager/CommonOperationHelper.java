package com.cyvolio.cloud.manager;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.widget.ArrayAdapter;

import com.cyvolio.cloud.manager.data.RemoteDevice;
import com.cyvolio.cloud.view.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Choices the download screens share: where a download goes (this phone, or one of the account's
 * bound remote devices) and, on a device with several download folders, which folder.
 */
public class CommonOperationHelper {

	/** The name the phone goes by in the choice; a download to it is a task on this phone. */
	public static final String PHONE_NAME = "我的手机";

	public interface DeviceSelectCallback {
		void onDeviceSelected(int retCode, RemoteDevice device);
	}

	public interface DevicePathCallback {
		void onPathSelected(int retCode, String path);
	}

	/** This phone as a download destination, with its download folder. */
	public static RemoteDevice phone() {
		RemoteDevice phone = new RemoteDevice();
		phone.name = PHONE_NAME;
		phone.type = RemoteDevice.TYPE_CELLPHONE;
		phone.online = true;
		phone.pathList = new String[] { DownloadDirManager.getDefaultDir() };
		return phone;
	}

	/** Reads the account's devices again (after one was added), so the next choice offers it. */
	public void refresh(boolean devices) {
		if (devices) {
			DeviceBindManager.getInstance().refresh();
		}
	}

	/** Lets the user pick the phone or a bound device; the callback hears 0 and the one picked. */
	public void showDeviceSelector(Activity activity, final DeviceSelectCallback callback) {
		final List<RemoteDevice> devices = new ArrayList<RemoteDevice>();
		devices.add(phone());
		devices.addAll(DeviceBindManager.getInstance().getRemoteDevices());
		List<String> names = new ArrayList<String>();
		for (RemoteDevice d : devices) {
			names.add(d.name);
		}
		new CustomDialog.AlertDialogBuilder(activity).setTitle("下载到")
				.setAdapter(new ArrayAdapter<String>(new ContextThemeWrapper(activity, android.R.style.Theme_Material_Light), android.R.layout.simple_list_item_1, names),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								callback.onDeviceSelected(0, devices.get(which));
							}
						})
				.show();
	}

	/** Lets the user pick one of a device's download folders; the callback hears 0 and the folder. */
	public void showDevicePathSelector(Activity activity, final String[] paths, final DevicePathCallback callback) {
		new CustomDialog.AlertDialogBuilder(activity).setTitle("下载目录")
				.setAdapter(new ArrayAdapter<String>(new ContextThemeWrapper(activity, android.R.style.Theme_Material_Light), android.R.layout.simple_list_item_1, paths),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								callback.onPathSelected(0, paths[which]);
							}
						})
				.show();
	}

	/**
	 * Downloads a cloud-play file to this phone once the user confirms it (its name and size are
	 * shown); phoneTask creates the task. path is the folder the caller picked, if any.
	 */
	public void execute(final Activity activity, final com.cyvolio.cloud.manager.data.RemoteTask.DownloadTaskParams params,
			final String path, final Runnable phoneTask) {
		new CustomDialog.AlertDialogBuilder(activity).setTitle("下载到" + PHONE_NAME)
				.setMessage(android.net.Uri.decode(params.name) + " (" + android.text.format.Formatter.formatFileSize(activity, params.size) + ")"
						+ (path == null ? "" : "\n" + path))
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						phoneTask.run();
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}
}
