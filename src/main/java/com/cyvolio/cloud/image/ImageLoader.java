package com.cyvolio.cloud.image;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Loads pictures from the network into views, with the image library the application sets up
 * (initialised on first use when the application has not done it yet).
 */
public final class ImageLoader {

	private static final ImageLoader INSTANCE = new ImageLoader();

	private ImageLoader() {
	}

	public static ImageLoader getInstance() {
		return INSTANCE;
	}

	/** Shows the picture at url in view, with the placeholders and caching of options. */
	public void displayImage(String url, ImageView view, DisplayOptions options) {
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader
				.getInstance();
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
		}
		loader.displayImage(url, view, options == null ? null : options.options);
	}
}
