/*
 * Stores raw downloaded bytes in one file per URL and decodes them to bitmaps when read; every
 * public method is synchronized on the single instance, so a read and a write of one file do not
 * overlap.
 */
package com.cyvolio.cloud.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Images fetched from the network, kept on disk under the app's cache folder by the MD5 of their
 * URL.
 */
public final class ImageCache {
	private static ImageCache sInstance;
	private final File dir;

	private ImageCache(Context context) {
		dir = new File(context.getCacheDir(), "images");
		dir.mkdirs();
	}

	public static synchronized ImageCache getInstance(Context context) {
		if (sInstance == null) {
			// The application context is kept when there is one, so the singleton holds on to no
			// screen; the first caller's context fixes the folder.
			sInstance = new ImageCache(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return sInstance;
	}

	private File file(String url) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			// %032x keeps leading zeros, so a digest starting 0x0a still names a 32-character file
			// starting "0a".
			return new File(dir, String.format("%032x", new BigInteger(1, md5)));
		} catch (NoSuchAlgorithmException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized void put(String url, byte[] data) throws IOException {
		// The folder is made again here because the system can empty the cache folder after
		// construction.
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(file(url));
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	/** The cached image, or null. */
	public synchronized Bitmap get(String url) {
		if (url == null) {
			return null;
		}
		File f = file(url);
		return f.isFile() ? BitmapFactory.decodeFile(f.getPath()) : null;
	}

	public synchronized boolean contains(String url) {
		return url != null && file(url).isFile();
	}

	public synchronized void remove(String url) {
		if (url != null) {
			file(url).delete();
		}
	}
}
