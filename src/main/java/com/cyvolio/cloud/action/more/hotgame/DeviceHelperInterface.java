/*
 * Bridges a web page's JavaScript to the device: it hands out a device ID with its encrypted form,
 * downloads package files through the system download manager and copies text to the clipboard.
 * The ID pair is held in static fields, so once set it is shared by every instance in the process.
 * downApp fetches the download service on first use and asks isDownLoaded, which both records the
 * URL and searches the download queue, before it enqueues a request.
 */
package com.cyvolio.cloud.action.more.hotgame;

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
import android.widget.Toast;

import com.cyvolio.cloud.util.ToastUtil;
import com.cyvolio.video.business.mine.recommed.util.EncryptUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceHelperInterface {
	/**
	 * Name under which the page's script reaches this object once an activity registers it with
	 * addJavascriptInterface.
	 */
	public static final String HELPER_INTERFACE_NAME = "kankanhelper";
	private Context mContext;
	private DownloadManager dm;
	/**
	 * URLs already passed to isDownLoaded by this instance; nothing is ever removed, so a repeated
	 * URL counts as downloading for this object's lifetime.
	 */
	private List<String> hasDownloaded = new ArrayList<String>();
	
	private static String peerId;
    private static String enPeerId;
	
	public DeviceHelperInterface(Context context){
		mContext = context;
	}
	
	/**
	 * Runs only while peerId is null, so a null ID from ToastUtil is fetched again on the next
	 * call. If encryption throws, enPeerId keeps its old value, null on first use, and getMobileId
	 * then leaves out the "sign" key because JSONObject.put with a null value removes it.
	 */
	private void initPeerid(Context context)
    {
        if (peerId == null)
        {
            peerId = ToastUtil.getPeerId();
            try {
				enPeerId = EncryptUtil.encrypt(peerId);
			} catch (Exception e) {
				
			}
        }
    }
	
	@JavascriptInterface
	public String getMobileId(){
		initPeerid(mContext);
		JSONObject j = new JSONObject();
		try {
			j.put("data", peerId);
			j.put("sign", enPeerId);
		} catch (JSONException e) {
		}
		return j.toString();
	}
	
	private String getFileName(String url){
		String[] sArray = url.split("/");
		return sArray[sArray.length - 1]; 
	}
	
	@SuppressLint({ "ServiceCast", "InlinedApi" })
	@JavascriptInterface
	public void downApp(String url){
		try
		{
			// Before Honeycomb, the URL is handed to whatever activity views it;
			// FLAG_ACTIVITY_NEW_TASK lets mContext start it even when it is not an activity.
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
				mContext.startActivity(i);
			}
			
			else{
				if(dm == null)
					dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
				
				// Skips the request when this URL was seen before or is already queued, running,
				// paused or finished.
				if(!isDownLoaded(url)){
					DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));    
					// Marks the file as an Android package and saves it under the public Downloads
					// folder, named after the URL's last segment; a notification shows while it
					// runs and after it completes.
					request.setMimeType("application/vnd.android.package-archive");
					request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED); 
					request.setVisibleInDownloadsUi(true);
					request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, getFileName(url));    
					dm.enqueue(request);
				}
			}
		}
		catch(Exception e)
		{
			
		}
	}
	
	private void showDownLoadView(){
		Intent intent=new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS);
		mContext.startActivity(intent);
	}
	
	private void showToast(String text){
		ToastUtil.showToast(mContext, text, Toast.LENGTH_SHORT);
	}
	
	/**
	 * Returns true when the URL must not be enqueued again. The URL is added to hasDownloaded
	 * before the queue is searched, so a first call that finds nothing returns false, but any
	 * later call for that URL takes the else branch and toasts that it is downloading.
	 */
	private boolean isDownLoaded(String url){
		if(!hasDownloaded.contains(url)){
			hasDownloaded.add(url);
			// 查找下载队列中是否已有同一地址
			DownloadManager.Query query = new DownloadManager.Query();
			// Failed downloads fall outside this filter, so an earlier failed download of the same
			// URL is not matched here.
			query.setFilterByStatus(DownloadManager.STATUS_PENDING | DownloadManager.STATUS_RUNNING | DownloadManager.STATUS_PAUSED | DownloadManager.STATUS_SUCCESSFUL);
			Cursor cursor = dm.query(query); 
			try {
			while (cursor.moveToNext()) {   
				String uri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_URI));
				int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
				if(url.equals(uri)){
					// A paused match takes the default branch: no toast, but it still returns
					// true.
					switch (status) {
					case DownloadManager.STATUS_PENDING:
					case DownloadManager.STATUS_RUNNING:
						showToast("正在下载！");
						break;
					case DownloadManager.STATUS_SUCCESSFUL:
						showToast("已下载！");
						break;
					default:
						break;
					}
					return true;
				}
			}
			} finally {
				cursor.close();
			}
		}
		else{
			showToast("正在下载！");
			return true;
		}
		return false;
	}
	
	@SuppressWarnings("deprecation")
	@JavascriptInterface
	public boolean copyTxt(String txt){
		// Honeycomb and later use the ClipData clipboard; older systems use the text-only
		// clipboard manager. The result is true on both paths.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ClipboardManager clipboardManager = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clipData = ClipData.newPlainText("label", txt);
			clipboardManager.setPrimaryClip(clipData);
		} else {
			android.text.ClipboardManager clipboardManager = (android.text.ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			clipboardManager.setText(txt);
		}
		return true;
	}
}
