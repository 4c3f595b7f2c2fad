package com.cyvolio.cloud.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.cloud.view.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Fetches a torrent file a link points at (with a waiting dialog) into the app's torrent folder,
 * then opens it in the BT task screen, which reads it and collects it.
 */
public class TorrentDownloadTask {

	static final String BT_SCREEN = "com.cyvolio.cloud.action.creattask.BTtorrentActivity";

	private final Context context;
	private final Handler handler;
	private final LoadingDialog dialog;

	public TorrentDownloadTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
		this.dialog = new LoadingDialog(context);
	}

	public Dialog getDialog() {
		return dialog;
	}

	/** Fetches url as fileName; the BT screen opens with it, or a toast tells the failure. */
	public void download(final String fileName, final String url) {
		ToastUtil.showDialog(dialog, "正在下载种子文件...");
		new Thread("torrent-download") {
			@Override
			public void run() {
				final File file = fetch(fileName, url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						ToastUtil.dismissDialog(dialog);
						if (file == null) {
							ToastUtil.showToast(context, "种子文件下载失败", Toast.LENGTH_SHORT);
							return;
						}
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)).setClassName(context, BT_SCREEN);
						context.startActivity(intent);
					}
				});
			}
		}.start();
	}

	private File fetch(String fileName, String url) {
		File dir = new File(context.getFilesDir(), "torrent");
		File file = new File(dir, new File(fileName).getName());
		try {
			dir.mkdirs();
			byte[] torrent = HttpRequest.getBytes(url, 15000);
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(torrent);
			} finally {
				out.close();
			}
			return file.length() > 0 ? file : null;
		} catch (java.io.IOException e) {
			file.delete();
			return null;
		}
	}
}
