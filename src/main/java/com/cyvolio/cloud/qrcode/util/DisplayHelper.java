/*
 * Provides screen-size and small UI helpers for the QR code screens: a lazily created singleton
 * that records the screen's pixel size, a category-to-icon lookup, clipboard copy with a toast,
 * and bitmap scaling and rotation. The screen size is captured only when the first getInstance
 * call passes an Activity. scaleBitmap depends on that size; the static helpers do not.
 */
package com.cyvolio.cloud.qrcode.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.text.ClipboardManager;
import android.util.DisplayMetrics;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.ToastType;
import com.cyvolio.cloud.commonview.ToastUtil;
import com.cyvolio.cloud.core.FileCategoryResolver;

public final class DisplayHelper {
	private static DisplayHelper instance;
	public int width;
	public int height;
	
	private Context context;

	private DisplayHelper(Context context) {
		// Only the application context is kept. The screen size is read from the Activity passed
		// in and stays 0 by 0 for any other context.
		this.context=context != null ? context.getApplicationContext() : null;
		if(context instanceof Activity){
			DisplayMetrics dm=new DisplayMetrics();
		    ((Activity)context).getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		    this.width=dm.widthPixels;
		    this.height=dm.heightPixels;
		}
	}

	/** 获取Instance */
	public static synchronized DisplayHelper getInstance(Context context) {
		// Later calls return the first instance and ignore their context, so the recorded size
		// never changes.
		if (instance == null) {
			instance = new DisplayHelper(context);
		}
		return instance;
	}
	
	/** 根据文件名所属类别返回文件图标 */
	public static int getFileIconResId(String fileName) {
		// Starts from the generic icon, so the default branch also yields file_icon_other.
		int iconResId = R.drawable.file_icon_other;
		switch (FileCategoryResolver.getFileCategory(fileName)) {
		case E_BOOK_CATEGORY:
			iconResId = R.drawable.file_icon_book;
			break;
		case E_MUSIC_CATEGORY:
			iconResId = R.drawable.file_icon_audio;
			break;
		case E_PICTURE_CATEGORY:
			iconResId = R.drawable.file_icon_picture;
			break;
		case E_SOFTWARE_CATEGORY:
			iconResId = R.drawable.file_icon_software;
			break;
		case E_VIDEO_CATEGORY:
			iconResId = R.drawable.file_icon_video;
			break;
		case E_ZIP_CATEGORY:
			iconResId = R.drawable.file_icon_zip;
			break;
		case E_OTHER_CATEGORY:
			iconResId = R.drawable.file_icon_other;
			break;
		case E_TORRENT_CATEGORY:
			iconResId = R.drawable.file_icon_torrent;
			break;
		default:
			break;
		}
		return iconResId;
	}
	
	/**
	 * 复制文本到剪切板
	 * @param text 要复制的文本
	 */
	public static void copyToClipboard(Context context, String text) {
		ClipboardManager cmgr = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		cmgr.setText(text);
		ToastType tt=ToastType.XLTOAST_TYPE_SMILE;
		ToastUtil.showToast(context, context.getString(R.string.qrcode_str_url_copyright));
	}
	
	public final Bitmap scaleBitmap(Bitmap bmp) {
		Matrix matrix = new Matrix();
		new StringBuilder("width = ").append(width);
		new StringBuilder("height = ").append(height);
		// Each axis is scaled on its own, so the aspect ratio is not kept: a 480 by 800 bitmap on
		// a 1080 by 1920 screen gets factors 2.25 and 2.4.
		float scaleWidth = (float) width / (float) bmp.getWidth();
		float scaleHeight = (float) height / (float) bmp.getHeight();
		matrix.setScale(scaleWidth, scaleHeight);
		try {
			Bitmap resizeBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
			if (bmp != resizeBmp) {
				// The input is recycled once a new bitmap exists, so callers must use only the
				// returned one. If memory runs out, the original comes back unscaled.
				bmp.recycle();
				bmp = resizeBmp;
			}
		} catch (OutOfMemoryError e) {
		} 
		
		new StringBuilder("scaleWidth = ").append(scaleWidth);
		new StringBuilder("scaleWidth = ").append(scaleHeight);
		return bmp;
	}

	public static Bitmap rotateBitmap(Bitmap bmp) {
		if (bmp != null) {
			Matrix matrix = new Matrix();
			// Turns the bitmap 90 degrees clockwise about its center. createBitmap fits the result
			// to its bounds, so a 480 by 800 bitmap becomes 800 by 480. Null input is returned as
			// is.
			matrix.setRotate(90, (float) bmp.getWidth() / 2, (float) bmp.getHeight() / 2);
			try {
				Bitmap rotateBmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
				if (bmp != rotateBmp) {
					bmp.recycle();
					bmp = rotateBmp;
				}
			} catch (OutOfMemoryError e) {
			} 
		}
		return bmp;
	}
	
}
