/*
 * Publishes an app's icon in the background. It extracts the icon and label from the APK, saves
 * the icon as a PNG at the given path, and asks the lookup service whether an icon already exists
 * for this cid and name. Only when none exists does it POST the PNG bytes, with user, peer, cid
 * and name in a Cookie header. Each exit posts a Message carrying id and apkPath to the owner's
 * handler: 0 on HTTP 200, 2 when the query lacks "Result(" or an icon already exists, and 1 for
 * other failures.
 */
package com.cyvolio.cloud.model.protocol;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;

import com.cyvolio.cloud.device.ApkInfo;
import com.cyvolio.cloud.device.ApkParser;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.member.login.LoginManager;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传应用图标异步任务
 */
final class IconUploadTask extends AsyncTask {

	final IconDownloader owner;

	private int id;

	private String apkPath;

	private String apkName;

	public IconUploadTask(IconDownloader downloader,
		int id, String apkPath, String apkName) {
		
		owner = downloader;
		this.id = id;
		this.apkPath = apkPath;
		// The parameter named apkName receives the icon path from uploadIcon and is used as the
		// file to save and upload.
		this.apkName = apkName;
	}

	private String runUpload() {

		String output = "upload success";
		
		// 获取应用图标
		Drawable drawable = null;
		ApkInfo info = ApkParser.parse(owner.context, apkPath);
		String apkIconPath = "";
		if (info != null) {
			drawable = info.getIcon();
		}
		if (drawable == null) {
			output = "upload error in get apk icon";
			notifyStatus(1);
			return output;
		}
		// info is non-null here, because a null info leaves drawable null and returns above.
		String appname = info.getLabel();
		// A null cid or label becomes "". An empty label aborts with status 1, while an empty cid
		// still goes on to the query and upload.
		String cid = owner.downloadService.getCid(apkPath);
		appname = appname == null ? "" : appname;
		cid = cid == null ? "" : cid;
		
		// 获取应用名称
		if (appname == null || appname.equals("")) {
			output = "upload error in get apk name";
			notifyStatus(1);
			return output;
		}

		// 生成应用图标本地路径
		apkIconPath = apkName;
		// 写文件
		try {
			// The PNG is written before the query, so it exists locally even when the upload is
			// later skipped or fails.
			IconDownloader.saveDrawable(apkIconPath, drawable);
		} catch (IOException e) {
			e.printStackTrace();
			output = "upload error in write icon file";
			notifyStatus(1);
			return output;
		}
	
		try {
			// 先检查一次
			URL query = new URL("http://query.apkimg.example/cgi-bin/query"
				+ String.format("?cid=%s&appname=%s", cid, URLEncoder.encode(appname, "UTF-8")));
			URLConnection connect = query.openConnection();
			connect.connect();
			InputStream writer = connect.getInputStream();
			String json = owner.readStream(writer);
			writer.close();
			if (!json.contains("Result(")) {
				output = "upload exception in query";
				notifyStatus(2);
				return output;
			}
			JSONObject jsonObj;
			jsonObj = new JSONObject(json.substring(7, json.length()-1));
			String iconurl = jsonObj.getString("iconurl");
			// A nonempty iconurl means the service already has an icon for this app, so nothing is
			// uploaded.
			if (iconurl != null && !iconurl.equals("")) {
				output = "upload skip";
				notifyStatus(2);
				return output;
			}
		} catch (IOException e) {
			e.printStackTrace();
			output = "upload exception in query";
			notifyStatus(1);
			return output;
		} catch (JSONException e) {
			e.printStackTrace();
			output = "upload exception in json";
			notifyStatus(1);
			return output;
		}
		DataOutputStream writer = null;
		FileInputStream reader = null;
		try {
			// HttpURLConnection
			String userid = "" + LoginManager.getInstance().getUserId();
			String peerid = DeviceInfo.getPeerId();
			File file = new File(apkIconPath);
			int bytesRead;
			byte[] buffer;
			// The file is copied to the connection in 1024-byte chunks.
			int maxBufferSize=1*1024;
			reader = new FileInputStream(file);
			URL upload = new URL("http://up.apkimg.example/cgi-bin/upload");
			HttpURLConnection connect = (HttpURLConnection) upload.openConnection();
			connect.setConnectTimeout(30 * 1000);
			connect.setDoInput(true);
			connect.setDoOutput(true);
			connect.setUseCaches(false);
			connect.setRequestMethod("POST");
			connect.setRequestProperty("Charset", "UTF-8");
			connect.setRequestProperty("Content-Type", "application/octet-stream");
			connect.setRequestProperty("User-Agent", "Mozilla/4.0");
			connect.setRequestProperty("Keep-alive", "true");
			// The declared length is the full file size, even if cancellation ends the copy loop
			// early.
			connect.setRequestProperty("Content-Length", "" + file.length());
			connect.setRequestProperty("Cookie",
				String.format("userid=%s;peerid=%s;cid=%s;appname=%s", userid, peerid, cid, appname));
			connect.connect();
			writer = new DataOutputStream(connect.getOutputStream());
			buffer = new byte[maxBufferSize];
			while (!owner.cancelled &&
				(bytesRead = reader.read(buffer)) != -1) {   
				writer.write(buffer, 0, bytesRead);   
            }
			writer.flush();
			writer.close();
			reader.close(); 
			// The response code is read only after the body is written and closed. Any status
			// other than 200 is returned as text and reported as status 1.
			int status = connect.getResponseCode();
			connect.disconnect();
			if (200 == status) {
				output = "" + status;
				notifyStatus(0);
			} else {
				output = "" + status;
				notifyStatus(1);
			}
		} catch (IOException e) {
			e.printStackTrace();
			output = "upload exception";
			notifyStatus(1);
			return output;
		} finally {
			// These closes cover the exception path, where the streams may still be open. On
			// success they were already closed above.
			try { if (writer != null) writer.close(); } catch (IOException ignored) {}
			try { if (reader != null) reader.close(); } catch (IOException ignored) {}
		}
		return output;
	}

	private void notifyStatus(int status) {

		if (owner.handler == null)
			return;

		Bundle bundle = new Bundle();
		bundle.putInt("id", id);
		bundle.putString("apkPath", apkPath);	
		Message msg = owner.handler.obtainMessage();
		msg.what = status;
		msg.setData(bundle);
		msg.sendToTarget();
	}

	@Override
	protected final Object doInBackground(Object[] params) {

		return runUpload();
	}

}
