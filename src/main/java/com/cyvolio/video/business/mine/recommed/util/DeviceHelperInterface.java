/*
 * Acts as a bridge whose @JavascriptInterface methods page scripts can call to read the device id
 * with an encrypted signature, download a URL as an APK, or copy text to the clipboard. The id and
 * signature are static, so they are computed once per process and shared by every instance.
 * downApp fetches the system DownloadManager lazily. Before it queues a request, it asks the
 * download provider whether the same URL is already running or done.
 */
package com.cyvolio.video.business.mine.recommed.util;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.webkit.JavascriptInterface;

import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.logging.Log;
import com.cyvolio.video.support.util.PhoneUtil;
import com.cyvolio.video.support.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceHelperInterface extends BasePo {

	/**
	 * Name under which HotGameFragment registers this object for page scripts.
	 */
	public static final String HELPER_INTERFACE_NAME = "kankanhelper";
	
	private DownloadManager downloadManager;
	/**
	 * Download provider table that hasDownloadTask queries by each row's source uri.
	 */
	private final Uri downloadsUri = Uri.parse("content://downloads/my_downloads");
	private static String mobileId;//手机Id
	private static String mobileSign;//手机Id签名
	private Context context;
	
	public DeviceHelperInterface(Context context){
		this.context = context;
	}
	
	/**
	 * 加载移动设备Id
	 */
	private void initMobileId(Context context) {
		// Only a null mobileId triggers the work; if encryption throws, mobileSign stays null and
		// is not retried, because mobileId is already set.
		if(mobileId == null){
			mobileId = PhoneUtil.getDeviceId(context);
			try {
				mobileSign = EncryptUtil.encrypt(mobileId);
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 获取手机Id和签名
	 */
	@JavascriptInterface
	public String getMobileId(){
		initMobileId(context);
		// The result looks like {"data":<id>,"sign":<signature>}; JSON errors are ignored and
		// whatever was put so far is returned.
		JSONObject object = new JSONObject();
		try {
			object.put("data", mobileId);
			object.put("sign", mobileSign);
		} catch (JSONException e) {
		}
		return object.toString();
	}
	
	/**
	 * 获取下载文件名
	 */
	private String getFileName(String url){
		String[] splitUrls = url.split("/");
		return splitUrls[splitUrls.length - 1];
	}
	
	/**
	 * 下载App
	 */
	@JavascriptInterface
	@SuppressLint({ "ServiceCast", "InlinedApi" })
	public void downApp(String url){
		Log.d("url=" + url);
		try {
			// Before Honeycomb the URL goes to an ACTION_VIEW intent; NEW_TASK lets startActivity
			// work when context is not an Activity.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)); 
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);  
			}else{
				if(downloadManager == null){
					downloadManager = (DownloadManager)context.getSystemService(Context.DOWNLOAD_SERVICE);
				}
				
				// A running or finished download of the same URL stops here, and hasDownloadTask
				// has already shown the toast.
				if(hasDownloadTask(url)) return;
				
				DownloadManager.Request down = new DownloadManager.Request(Uri.parse(url));
				down.setMimeType("application/vnd.android.package-archive");
				down.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
				down.setVisibleInDownloadsUi(true);
				// The file is saved in the public Downloads directory under the name from
				// getFileName.
				down.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,getFileName(url));
				downloadManager.enqueue(down);
				ToastUtil.showToast(context,"添加成功！");
			}
		} catch (Exception e) {
			// Any exception in either branch is logged and swallowed, so the calling page gets no
			// error.
			Log.e(e.toString());
		}
	}
	
	// 192/200 are the download provider's raw running/success status codes
	private boolean hasDownloadTask(String url){
		boolean isExists = false;
		// Matches rows whose uri equals the URL exactly; a URL that differs only in its query
		// string counts as a new download.
		Cursor cursor = context.getContentResolver().query(downloadsUri,
				new	String []{"status"},
				"uri=?",
				new	String []{url},
				null);
		try {
		cursor.moveToFirst();
		// Rows are walked until one is running or successful; its toast shows and true returns at
		// once, while other statuses do not block a new request.
		while(!cursor.isAfterLast()){
			switch (cursor.getInt(0)) {
			case 192:
				ToastUtil.showToast(context,"正在下载！");
				isExists = true;
				break;
			case 200:
				ToastUtil.showToast(context,"已下载！");
				isExists = true;
				break;
			default:
				break;
			}
			if(isExists) return true;
			cursor.moveToNext();
		}
		return false;
		} finally {
			// Runs on the early return too, so the cursor is closed on every path out of the loop.
			cursor.close();
		}
	}
	
	/**
	 * 复制到剪切板
	 */
	@JavascriptInterface
	@SuppressWarnings("deprecation")
	public boolean copyTxt(String txt){
		// Uses the content ClipboardManager from Honeycomb on and the older text ClipboardManager
		// before it; the method returns true in both cases.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager cmbTxt = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
			cmbTxt.setPrimaryClip(ClipData.newPlainText("label", txt));
		} else {
			android.text.ClipboardManager  cmbTxt = (android.text.ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
			cmbTxt.setText(txt);
		}
		return true;
	}

}
