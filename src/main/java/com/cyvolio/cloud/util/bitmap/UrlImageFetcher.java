package com.cyvolio.cloud.util.bitmap;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Loads search results' posters (the item is the poster's address) for a screen that follows its
 * own life: loading pauses while the list is flung, stops while the screen is away, and the
 * memory the posters took is given back when it leaves.
 */
public class UrlImageFetcher extends BitmapLoader {

	private volatile boolean exitEarly;

	public UrlImageFetcher(Context context) {
		super(context);
	}

	@Override
	protected String urlOf(Object item) {
		return item instanceof String ? (String) item : null;
	}

	@Override
	public void loadImage(Object item, ImageView view, int width, int height) {
		if (!exitEarly) {
			super.loadImage(item, view, width, height);
		}
	}

	/** While set, no poster is loaded (the screen is not shown). */
	public void setExitTasksEarly(boolean exit) {
		exitEarly = exit;
	}

	/** Holds the loads back while the list is flung. */
	public void setPauseWork(boolean pause) {
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			return;
		}
		if (pause) {
			loader.pause();
		} else {
			loader.resume();
		}
	}

	/** Gives back the memory the posters shown took. */
	public void flushCache() {
		ImageLoader loader = ImageLoader.getInstance();
		if (loader.isInited()) {
			loader.clearMemoryCache();
		}
	}

	/** Stops loading for good (the screen closes). */
	public void closeCache() {
		release();
	}
}
