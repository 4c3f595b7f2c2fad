package com.cyvolio.cloud.openwith;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.cyvolio.cloud.app.BrothersApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Opens a local file with the app that handles its type. Pictures go to PhotoBrowserActivity with
 * the other pictures of their folder; a type that one app handles goes straight to it; several
 * apps, or none, go to OpenWithActivity, which lists them (or recommends some) for the user,
 * unless the user chose there to always open the type with one of them.
 * Each open returns how the file was opened, for the open-with statistics.
 */
public final class FileOpener {
	/** The file does not exist (or no path was given). */
	public static final int OPEN_FAILED = 0;
	/** The only app that handles the type was started. */
	public static final int OPEN_DIRECT = 1;
	/** Several apps handle the type: the user chooses in OpenWithActivity. */
	public static final int OPEN_CHOOSER = 2;
	/** No installed app handles the type: OpenWithActivity recommends some. */
	public static final int OPEN_NO_APP = 3;
	/** A picture, shown in PhotoBrowserActivity. */
	public static final int OPEN_PHOTO = 4;

	private static final String PREFS = "openwith_default_apps";
	private static final List<String> PHOTO_EXTS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

	private FileOpener() {
	}

	public static int open(String path) {
		return open(BrothersApplication.getInstance(), path, null);
	}

	public static int open(String path, String from) {
		return open(BrothersApplication.getInstance(), path, from);
	}

	public static int open(Context context, String path) {
		return open(context, path, null);
	}

	/** Opens the file like {@link #open(String)}; the result tells the statistics how. */
	public static int getOpenType(String path) {
		return open(path);
	}

	public static void openFile(String path) {
		open(path);
	}

	public static int open(Context context, String path, String from) {
		if (path == null || !new File(path).isFile()) {
			return OPEN_FAILED;
		}
		String ext = extensionOf(path);
		if (PHOTO_EXTS.contains(ext)) {
			openPhoto(context, path);
			return OPEN_PHOTO;
		}
		Intent view = viewIntent(path, ext);
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> apps = pm.queryIntentActivities(view, PackageManager.MATCH_DEFAULT_ONLY);
		if (apps == null) {
			apps = new ArrayList<ResolveInfo>();
		}
		ResolveInfo remembered = rememberedApp(context, ext, apps);
		if (apps.size() == 1 || remembered != null) {
			ResolveInfo info = remembered != null ? remembered : apps.get(0);
			view.setClassName(info.activityInfo.packageName, info.activityInfo.name);
			view.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(view);
			return OPEN_DIRECT;
		}
		OpenWithActivity.start(context, apps, path, from);
		return apps.isEmpty() ? OPEN_NO_APP : OPEN_CHOOSER;
	}

	/** From now on files of this type open with this app (the "remember" box of OpenWithActivity). */
	static void rememberApp(Context context, String ext, String packageName, String className) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString(ext, packageName + "/" + className).commit();
	}

	/** The app remembered for the type, while it is still installed and still opens the type. */
	private static ResolveInfo rememberedApp(Context context, String ext, List<ResolveInfo> apps) {
		String component = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(ext, null);
		if (component == null) {
			return null;
		}
		for (ResolveInfo info : apps) {
			if (component.equals(info.activityInfo.packageName + "/" + info.activityInfo.name)) {
				return info;
			}
		}
		return null;
	}

	/** The VIEW intent for the file, typed by its extension (untyped when no type is known for it). */
	public static Intent viewIntent(String path, String ext) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
		intent.setDataAndType(Uri.fromFile(new File(path)), mime);
		return intent;
	}

	static String extensionOf(String path) {
		String name = new File(path).getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.US);
	}

	/** Shows the picture among the pictures of its folder, sorted by name. */
	private static void openPhoto(Context context, String path) {
		ArrayList<String> list = new ArrayList<String>();
		File[] files = new File(path).getParentFile().listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				if (f.isFile() && PHOTO_EXTS.contains(extensionOf(f.getPath()))) {
					list.add(f.getPath());
				}
			}
		}
		Intent intent = new Intent(context, PhotoBrowserActivity.class);
		intent.putStringArrayListExtra("list", list);
		intent.putExtra("index", Math.max(0, list.indexOf(new File(path).getPath())));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
