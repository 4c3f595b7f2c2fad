package com.cyvolio.cloud.task.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.cyvolio.cloud.model.TaskInfo;

import java.io.File;
import java.io.IOException;

/**
 * Paths and folders of download tasks. A task's file is mFilePath + mFileName; for a BT task
 * (type 1 or 7) that path is the folder holding its files, or a one-file torrent's file.
 */
public final class TaskUtils {

	private TaskUtils() {
	}

	/** The task's file (or a BT task's folder). */
	public static String getTaskFullPath(TaskInfo task) {
		String dir = task.mFilePath == null ? "" : task.mFilePath;
		if (dir.length() > 0 && !dir.endsWith("/")) {
			dir = dir + "/";
		}
		return dir + (task.mFileName == null ? "" : task.mFileName);
	}

	public static String getTaskFilePath(TaskInfo task) {
		return getTaskFullPath(task);
	}

	private static boolean isBt(TaskInfo task) {
		return task.mTaskType == 1 || task.mTaskType == 7;
	}

	/** A BT task's own folder (a one-file torrent's file) exists; for other tasks, the folder its file goes in. */
	public static boolean isTaskDirExists(TaskInfo task) {
		if (isBt(task)) {
			return new File(getTaskFullPath(task)).exists();
		}
		return task.mFilePath != null && new File(task.mFilePath).isDirectory();
	}

	/**
	 * Makes sure the folder the task downloads into is there: 1 when it is (made now if need be)
	 * and writable, 0 when it can't be.
	 */
	public static int ensureDownloadDir(TaskInfo task) {
		if (task.mFilePath == null) {
			return 0;
		}
		File dir = new File(task.mFilePath);
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return 0;
		}
		return dir.canWrite() ? 1 : 0;
	}

	public static SharedPreferences getTaskPrefs(Context context) {
		return context.getSharedPreferences("task_prefs", Context.MODE_PRIVATE);
	}

	/** The image scaled to cover width x height and cut to it around its centre. */
	public static Bitmap scaleAndCropBitmap(byte[] data, int width, int height) throws IOException {
		if (data == null || width <= 0 || height <= 0) {
			throw new IOException("no image or no size");
		}
		Bitmap src = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (src == null) {
			throw new IOException("not an image");
		}
		float scale = Math.max(width / (float) src.getWidth(), height / (float) src.getHeight());
		int cropW = Math.round(width / scale);
		int cropH = Math.round(height / scale);
		int left = (src.getWidth() - cropW) / 2;
		int top = (src.getHeight() - cropH) / 2;
		Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(out).drawBitmap(src, new Rect(left, top, left + cropW, top + cropH), new Rect(0, 0, width, height),
				new Paint(Paint.FILTER_BITMAP_FLAG));
		return out;
	}
}
