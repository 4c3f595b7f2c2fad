/*
 * Fetches an app icon in the background. It queries a lookup service with the cid and URL-encoded
 * app name, reads "iconurl" from the JSON wrapped in "Result(...)", and downloads and decodes that
 * image. It then stores the image as a PNG at the save path through a ".dtmp" temp file, which it
 * renames under IconDownloader.LOCK. Every exit posts a Message with status 3, 4 or 5 and the
 * task's id, cid, app name and icon path to the owner's handler. The returned string only
 * describes the outcome.
 */
package com.cyvolio.cloud.model.protocol;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 下载应用图标异步任务
 */
final class IconDownloadTask extends AsyncTask {

	final IconDownloader owner;

	private int id;

	private String cid;

	private String appName;

	private String iconPath;
	
	private String tempPath;

	public IconDownloadTask(IconDownloader downloader,
		int id, String cid, String appName, String savePath) {
		
		owner = downloader;
		this.id = id;
		this.cid = cid;
		this.appName = appName;
		this.iconPath = savePath;
		// The temp file sits beside the target, so the final rename stays within one directory.
		this.tempPath = savePath + ".dtmp";
	}

	private String runDownload() {

		String downResult = "download success";
		try {
			URL query = new URL("http://query.apkimg.example/cgi-bin/query"
				+ String.format("?cid=%s&appname=%s", cid, URLEncoder.encode(appName, "UTF-8")));
			URLConnection connect = query.openConnection();
			connect.connect();
			InputStream writer = connect.getInputStream();
			String json = owner.readStream(writer);
			writer.close();
			if (!json.contains("Result(")) {
				downResult = "download exception in query";
				notifyStatus(5);
				return downResult;
			}
			// Index 7 skips the seven characters of "Result(" and the end index drops the last
			// character, so "Result({...})" becomes "{...}".
			JSONObject jsonObj = new JSONObject(json.substring(7, json.length()-1));
			String iconurl = jsonObj.getString("iconurl");
			// getString throws JSONException when the key is absent, and the outer catch reports
			// that as status 4. Only a present but empty value takes this status 5 path.
			if (iconurl == null || iconurl.equals("")) {
				downResult = "download skip";
				notifyStatus(5);
				return downResult;
			}
			URL iconURL = new URL(iconurl);
			URLConnection connection = iconURL.openConnection();
			connection.connect();
			InputStream input = connection.getInputStream();
			Bitmap bmp = BitmapFactory.decodeStream(input);
			input.close();
			if (bmp != null) {
				try {
					//write to temp file and then rename
					File tempFile = new File(tempPath);
					// The parent directory is everything before the last '/'. A path with no '/'
					// makes substring throw, and the outer catch turns that into status 4.
					File dir = new File(tempPath.substring(0, tempPath.lastIndexOf('/')));
					if (!dir.exists()) {
						dir.mkdirs();
					}
					FileOutputStream fos = new FileOutputStream(tempPath);
					try {
						bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
						fos.flush();
					} finally {
						fos.close();
					}
					File f = new File(iconPath);
					// Holding the shared LOCK keeps this rename from interleaving with
					// saveDrawable's rename. Success is judged by whether the target exists
					// afterwards, not by renameTo's return value.
					synchronized (IconDownloader.LOCK) {
						tempFile.renameTo(f);
					}
					if (f.exists() && f.isFile()) {
						downResult = "download success";
						notifyStatus(3);
					} else {
						downResult = "download error in rename icon file";
						notifyStatus(4);
					}
				} catch (IOException e) {
					e.printStackTrace();
					downResult = "download error in write icon file";
					notifyStatus(4);
				}
			} else {
				downResult = "download error in convert bitmap";
				notifyStatus(4);
			}
		} catch (Exception e){
			e.printStackTrace();
			downResult = "download exception";
			notifyStatus(4);
		}
		return downResult;
	}

	private void notifyStatus(int status) {

		// Without a handler the download still runs, but no status is reported.
		if (owner.handler == null)
			return;

		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		bundle.putString("cid", cid);
		bundle.putString("appName", appName);
		bundle.putString("iconPath", iconPath);  
		Message msg = owner.handler.obtainMessage();
		msg.what = status;
		msg.setData(bundle);
		msg.sendToTarget();
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		
		return runDownload();
	}

}
