package com.cyvolio.cloud.util.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

/**
 * Loads a picture from the network into a view at a given size, showing the loading picture until
 * it is there. Subclasses say which address an item's picture is at.
 */
public abstract class BitmapLoader {

	private final android.content.Context context;
	private Bitmap loadingBitmap;
	private volatile boolean released;

	protected BitmapLoader(android.content.Context context) {
		this.context = context.getApplicationContext();
	}

	public void setLoadingBitmap(Bitmap bitmap) {
		loadingBitmap = bitmap;
	}

	/** The address of the item's picture, or null when it has none. */
	protected abstract String urlOf(Object item);

	/** Shows the item's picture in view, decoded at width x height. */
	public void loadImage(Object item, ImageView view, int width, int height) {
		if (released) {
			return;
		}
		ImageLoader loader = ImageLoader.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
		DisplayImageOptions.Builder options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
		if (loadingBitmap != null) {
			BitmapDrawable loading = new BitmapDrawable(context.getResources(), loadingBitmap);
			options.showImageOnLoading(loading).showImageForEmptyUri(loading).showImageOnFail(loading);
		}
		loader.displayImage(urlOf(item), new ImageViewAware(view), options.build(), new ImageSize(width, height),
				null, null);
	}

	/** Stops loading; the screen calls it when it closes. */
	public void release() {
		released = true;
		loadingBitmap = null;
	}
}
