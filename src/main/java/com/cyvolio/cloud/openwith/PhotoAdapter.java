/*
 * Serves the gallery from the activity's filePaths. It shows a cached bitmap when there is one and
 * otherwise queues a background decode. The decodes run one at a time on a single worker. The
 * loading map keeps a position from being queued twice, and the bitmaps map keeps finished
 * pictures by position. Both maps are locked because the worker thread and the main thread both
 * touch them. After each decode, the worker sends a message through the activity's scrollHelper so
 * the view can be refreshed.
 */
package com.cyvolio.cloud.openwith;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The photo browser's pictures: each is decoded off the main thread, scaled down to the screen,
 * and kept while the screen is open; the browser hears of each through its scroll helper
 * (what {@link #MSG_LOADED}, arg1 the position, arg2 0 or -1 when the file could not be read).
 */
final class PhotoAdapter extends BaseAdapter {
	static final int MSG_LOADED = 1;

	private final PhotoBrowserActivity activity;
	private final Context context;
	private final Map<Integer, Bitmap> bitmaps = new HashMap<Integer, Bitmap>();
	private final Map<Integer, Boolean> loading = new HashMap<Integer, Boolean>();
	/**
	 * Zero core threads and at most one, so one worker runs the decodes in queue order and the
	 * unbounded queue holds the rest. With keep-alive 0, an idle worker ends at once.
	 */
	private final ExecutorService decoder = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());

	PhotoAdapter(PhotoBrowserActivity activity, Context context) {
		this.activity = activity;
		this.context = context;
	}

	@Override
	public int getCount() {
		return activity.filePaths == null ? 0 : activity.filePaths.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.filePaths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	Bitmap getBitmap(int position) {
		synchronized (bitmaps) {
			return bitmaps.get(position);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		view.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		Bitmap bitmap = getBitmap(position);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
		} else {
			// Clears the recycled view, so it does not show another position's picture while this
			// one loads.
			view.setImageDrawable(null);
			load(position);
		}
		return view;
	}

	private void load(final int position) {
		synchronized (loading) {
			// The position is already queued or being decoded, so a repeated getView does not
			// queue it again.
			if (loading.containsKey(position)) {
				return;
			}
			loading.put(position, Boolean.TRUE);
		}
		final String path = activity.filePaths.get(position);
		// The screen size is read on the calling thread before the task runs, and clamped to at
		// least 1 pixel.
		final int width = Math.max(1, activity.screenWidth);
		final int height = Math.max(1, activity.screenHeight);
		decoder.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = decode(path, width, height);
				if (bitmap != null) {
					synchronized (bitmaps) {
						bitmaps.put(position, bitmap);
					}
				}
				synchronized (loading) {
					// The position leaves loading even when decoding failed, so a later getView
					// for it tries again.
					loading.remove(position);
				}
				Message msg = activity.scrollHelper.obtainMessage(MSG_LOADED, position, bitmap == null ? -1 : 0, path);
				activity.scrollHelper.sendMessage(msg);
			}
		});
	}

	/** The picture, sampled down by powers of two until it fits in twice the screen. */
	static Bitmap decode(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Example: a 4000x3000 picture on a 1080x1920 screen must fit within 2160x3840. With
		// sample 1, 4000 is over 2160, so sample becomes 2. Then 2000 and 1500 both fit, giving a
		// 2000x1500 bitmap. If the bounds pass fails, BitmapFactory sets both sizes to -1, so the
		// loop is skipped.
		while (opts.outWidth / sample > width * 2 || opts.outHeight / sample > height * 2) {
			sample *= 2;
		}
		// New Options, so inJustDecodeBounds is off and the pixels are really decoded.
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}
}
