package com.cyvolio.cloud.manager;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * A screen's last answer kept as text in the app's cache folder under a name, so the screen can
 * show it before asking again. Saving and loading run off the calling thread.
 */
public class DiskDataCache {

	/** Hears the text loaded, or null when none was kept. */
	public interface Callback {
		void onLoaded(String text);
	}

	private final File file;

	public DiskDataCache(Context context, String name) {
		file = new File(context.getCacheDir(), "disk_data_" + name);
	}

	public void save(final String text) {
		new Thread("disk-data-save") {
			@Override
			public void run() {
				synchronized (file) {
					try (FileOutputStream out = new FileOutputStream(file)) {
						out.write(text.getBytes(StandardCharsets.UTF_8));
					} catch (IOException e) {
						file.delete();
					}
				}
			}
		}.start();
	}

	public void load(final Callback callback) {
		new Thread("disk-data-load") {
			@Override
			public void run() {
				String text = null;
				synchronized (file) {
					if (file.exists()) {
						try (FileInputStream in = new FileInputStream(file)) {
							byte[] bytes = new byte[(int) file.length()];
							int n = 0;
							for (int r; n < bytes.length && (r = in.read(bytes, n, bytes.length - n)) > 0;) {
								n += r;
							}
							text = new String(bytes, 0, n, StandardCharsets.UTF_8);
						} catch (IOException e) {
							text = null;
						}
					}
				}
				callback.onLoaded(text);
			}
		}.start();
	}
}
