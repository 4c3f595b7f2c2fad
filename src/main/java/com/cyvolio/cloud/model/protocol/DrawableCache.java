/*
 * Supplies a Drawable icon for a TaskInfo from a process-wide singleton that caches icons by task
 * id. getIcon first looks in a map of soft references, and on a miss or a cleared reference it
 * calls loadIcon. loadIcon reads a PNG from a path built from the task's start time and id. When
 * that fails and the task is in state 3, it extracts the icon from the task's APK and writes it
 * back to that path through IconDownloader.saveDrawable. The map is a plain HashMap with no
 * locking.
 */
package com.cyvolio.cloud.model.protocol;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.core.StoragePaths;
import com.cyvolio.cloud.device.ApkInfo;
import com.cyvolio.cloud.device.ApkParser;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.cloud.util.FileUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 软引用缓存图片
 */
@SuppressLint("UseSparseArrays")
public final class DrawableCache {

	private static DrawableCache instance = new DrawableCache();

	/**
	 * Soft references let the garbage collector reclaim icon bitmaps under memory pressure, and a
	 * cleared entry stays in the map until it is reloaded.
	 */
	private Map<Integer, SoftReference<Drawable>> iconCache;
	
	private DrawableCache() {
		iconCache = new HashMap<Integer, SoftReference<Drawable>>(8);
	}
	public static DrawableCache getInstance() {
		return instance;
	}

	public static String getIconPath(TaskInfo task) {

		BrothersApplication application = BrothersApplication.instance;
		// Start time 1000 and task id 7 give the icon directory plus "1000_7". loadIcon reads this
		// same path and also writes its fallback icon to it.
		return StoragePaths.getIconDir() + task.mStartTime + "_" + task.mTaskId;
	}

	private static Drawable loadIcon(TaskInfo task) {

		Drawable icon = null;
		String iconPath = getIconPath(task);
		if (FileUtil.exists(iconPath)) {
			BitmapDrawable bitmapIcon = new BitmapDrawable(iconPath);
			icon = bitmapIcon;
			if (bitmapIcon.getBitmap() == null) {
				// 判断图片文件损坏
				icon = null;
			}
		}
		// The APK is parsed only when no decodable icon file was found and mTaskState equals 3. A
		// failed save is swallowed, so the extracted icon is still returned and cached.
		if (icon == null && 3 == task.mTaskState) {
			ApkInfo info = ApkParser.parse(BrothersApplication.instance, task.mFilePath + task.mFileName);
			if (info != null) {
				icon = info.getIcon();
				try {
					IconDownloader.saveDrawable(getIconPath(task), icon);
				} catch (Exception ignore) { }
			}
		}
		return icon;
	}

	public final Drawable getIcon(TaskInfo task) {

		SoftReference<Drawable> cached = iconCache.get(task.mTaskId);
		Drawable icon = null;
		if (cached == null) {
			icon = loadIcon(task);
			if (icon != null) {
				cached = new SoftReference<Drawable>(icon);
				iconCache.put(task.mTaskId, cached);
			}
		} else {
			// A reference cleared by the collector returns null here, which triggers the reload
			// below.
			icon = cached.get();
			new StringBuilder().append(task.mFileName).append(": ")
					.append(icon).append(", false");
			if (icon == null) {
				icon = loadIcon(task);
				if (icon != null) {
					cached = new SoftReference<Drawable>(icon);
					iconCache.put(task.mTaskId, cached);
				}
			}
		}
		return icon;
	}
}
