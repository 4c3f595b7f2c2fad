package com.cyvolio.cloud.action.resource;

import android.content.Context;

import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.net.http.HttpRequest;
import com.cyvolio.cloud.util.PreferenceHelper;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Loads the start screen's resources while the start screen shows: the splash the service names
 * (kept at {@link #getLoadingImagePath}, shown from the next start) and how long the start screen
 * stays ("loading_bitmap_delay", seconds). A first install starts without a kept splash.
 */
public class ResourceLoader extends Thread {

	/** The start-screen service; a setting, so a run can point it elsewhere. */
	public static String configUrl = "http://api.example/xlshare/loading";

	private final Context context;
	private final boolean firstInstall;

	public ResourceLoader(Context context, boolean firstInstall) {
		super("resource-loader");
		this.context = context.getApplicationContext();
		this.firstInstall = firstInstall;
	}

	/** Where the kept splash image is (in the app's files, also before any loader ran); it may not exist. */
	public static String getLoadingImagePath() {
		return new File(BrothersApplication.getInstance().getFilesDir(), "loading.png").getAbsolutePath();
	}

	@Override
	public void run() {
		File image = new File(getLoadingImagePath());
		if (firstInstall) {
			image.delete();
		}
		try {
			JSONObject config = new JSONObject(new String(fetch(configUrl), "UTF-8"));
			PreferenceHelper prefs = PreferenceHelper.getInstance(context);
			prefs.putInt("loading_bitmap_delay", config.optInt("delay", 3));
			String url = config.optString("image", "");
			if (url.length() == 0) {
				image.delete();
			} else if (!url.equals(prefs.getString("loading_image_url", null)) || !image.exists()) {
				byte[] data = fetch(url);
				FileOutputStream out = new FileOutputStream(image);
				try {
					try {
						out.write(data);
					} finally {
						out.close();
					}
				} catch (Exception e) {
					image.delete();
					throw e;
				}
				prefs.putString("loading_image_url", url);
			}
		} catch (Exception e) {
			// no network: the kept splash and delay stay as they are
		}
	}

	private static byte[] fetch(String url) throws Exception {
		return HttpRequest.getBytes(url, 3000);
	}
}
