/*
 * Installs a downloaded player library zip on a worker thread. startInstall passes the zip path in
 * an extra. The thread checks the zip's MD5 against the expected value for the CPU ABI, extracts
 * the zip next to itself, copies each extracted file into the app's files directory and, on
 * success, stores the library version. It then shows a toast through the main-thread handler,
 * sends a local broadcast with the result, deletes the zip and stops the service.
 */
package com.cyvolio.cloud.vod.libscomponent;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Toast;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.UrlConfig;
import com.cyvolio.mediaplayer.MediaPlayerProxy;

import java.io.File;
import java.util.ArrayList;

public class VodPlayerInstallLibService extends Service
{
	private static final String TAG = VodPlayerInstallLibService.class.getName();
	public static void startInstall(Context context, String path){
		Intent intent = new Intent(context, VodPlayerInstallLibService.class);
		intent.putExtra("extraString_libpath", path);
		context.startService(intent);
	}

	private Binder binder = null;
	@Override
	public IBinder onBind(Intent intent)
	{
		// Binding is not supported; the service is only started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// 校验、解压和复制库文件费时，放在后台线程进行；提示回到主线程显示
		final Context context = this;
		// Created on the thread running onStartCommand, which for a service is the main thread, so
		// posted toasts run there.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				String zipPath = intent.getStringExtra("extraString_libpath");
				boolean installSuccess = false;
				File zipFile = new File(zipPath);
				if(zipFile.exists()){
					long length = zipFile.length();
					String md5 = PlayerLibHelper.fileMd5(zipFile);
			
					boolean flag = false;
					String md5Local = "";
					if(MediaPlayerProxy.getCpuABI().equals(MediaPlayerProxy.CPU_ABI_X86)){
						md5Local = UrlConfig.getX86PlayerLibMd5();
					}else{
						md5Local = UrlConfig.getPlayerLibMd5();
					}
			
					// A null digest from fileMd5 never matches, so installation is skipped.
					if(md5Local.equalsIgnoreCase(md5)){
						flag = true;
					}
			
					if(flag){
						String unZipDir = zipFile.getParent();
						try
						{
							ArrayList<File> unzipFiles = ZipExtractor.unzip(zipFile, unZipDir);
							//保存到内部存储区
							String startString = PlayerLibHelper.getInnerStorageDir(context);
					
							//保存相关so库到内部存储区
							for(File file:unzipFiles){
								// Only the file name is kept, so files from nested zip folders
								// land flat in the files directory.
								File dest = new File(startString, file.getName());
								boolean success = PlayerLibHelper.copyFile(file, dest);
								// Holds the latest copy's result. The loop stops at the first
								// failure, and an empty zip leaves the value false.
								installSuccess = success;
								if(!success){
									break;
								}
							}
					
							if(installSuccess){
								String localVersion = "2.1.3.15";
								PlayerLibHelper.saveLibVersion(context, localVersion);
						
								handler.post(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(context, R.string.vod_player_lib_install_success, Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}else{
					installSuccess = false;
				}
				//发送广播
				Intent resön = new Intent("action_xl_downlaod_playerlib");
				if(!installSuccess){
					handler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(context, R.string.vod_player_lib_install_failed, Toast.LENGTH_SHORT).show();
						}
					});
					resön.putExtra("extraBoolean_PlayerResult", false);
				}else{
					resön.putExtra("extraBoolean_PlayerResult", true);
				}
				// The broadcast is sent on both success and failure; receivers read the result
				// from extraBoolean_PlayerResult.
				LocalBroadcastManager.getInstance(context).sendBroadcast(resön);
				if(zipFile.exists()){
					zipFile.delete();
				}
				stopSelf();
			}
		}, "player-lib-install").start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
}
