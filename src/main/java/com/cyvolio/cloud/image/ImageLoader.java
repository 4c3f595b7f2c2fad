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

	/** Shows the poster of a cloud-play video (a frame of it, by its gcid) at the view's size. */
	public void loadIcon(com.cyvolio.cloud.model.VodInfo info, ImageView view) {
		int width = view.getWidth() > 0 ? view.getWidth() : 120;
		int height = view.getHeight() > 0 ? view.getHeight() : 90;
		displayImage(com.cyvolio.video.support.util.ImageUtil.buildPosterUrl(info.gcid, width, height), view, null);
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
