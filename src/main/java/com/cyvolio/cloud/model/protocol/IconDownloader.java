/*
 * Acts as the shared owner for icon upload and download tasks. It holds the Handler the tasks post
 * status messages to, the Context and DownloadService they use, and a cancellation flag they poll
 * while reading or sending streams. A static LOCK serializes the final temp-file renames.
 * uploadIcon and downloadIcon each start a new AsyncTask, while saveDrawable renders any Drawable
 * into a PNG file and is also called from DrawableCache.
 */
package com.cyvolio.cloud.model.protocol;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.cyvolio.cloud.service.DownloadService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 下载应用图标
 */
public final class IconDownloader {

	Handler handler;

	Context context;

	DownloadService downloadService;

	static Object LOCK = new Object();

	/**
	 * Setting this true stops readStream and the upload copy loop at their next iteration, leaving
	 * any data read or sent so far.
	 */
	boolean cancelled = false;
    
	private String cacheDir;	

	public IconDownloader(Context context, DownloadService service, String cacheDir, Handler handler) {
		this.handler = handler;
		this.context = context;
		this.downloadService = service;
		this.cacheDir = cacheDir;
	}

	/**
	 * Lines are joined without separators, so newlines in the response are dropped. On IOException
	 * the text read so far is returned.
	 */
	final String readStream(InputStream stream) {
		BufferedReader r = new BufferedReader(new InputStreamReader(stream));
        StringBuilder total = new StringBuilder();
        String line;
        try {
        	while (!this.cancelled && (line = r.readLine()) != null) {
        		total.append(line);
        	}
        } catch (IOException ex) {
        	ex.printStackTrace();
        }
        return total.toString();
	}
	
	public static void saveDrawable(String savePath, Drawable drawable) throws IOException {

		// Opaque drawables get RGB_565 and all others get ARGB_8888 so alpha is kept. A drawable
		// without an intrinsic size reports -1, which createBitmap rejects with an exception.
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
											drawable.getIntrinsicHeight(),
											drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
													: Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		drawable.draw(canvas);
		File dir = new File(savePath.substring(0, savePath.lastIndexOf('/')));
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The ".utmp" suffix differs from the ".dtmp" used by downloads, so a save and a download
		// aimed at the same path do not write the same temp file.
		File tempFile = new File(savePath + ".utmp");
		FileOutputStream fos = new FileOutputStream(tempFile);
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
		} finally {
			fos.close();
		}
		File rename = new File(savePath);
		synchronized(LOCK) {
			tempFile.renameTo(rename);
		}
	}

	public final void uploadIcon(int id, String apkPath, String iconPath) {
		// AsyncTask.execute must be called on the main thread, so this method and downloadIcon
		// inherit that rule.
		new IconUploadTask(this, id, apkPath, iconPath).execute(new String[0]);
	}

	public final void downloadIcon(int id, String cid, String appName, String savePath) {
		new IconDownloadTask(this, id, cid, appName, savePath).execute(new String[0]);
	}
}
