package com.cyvolio.cloud.image;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How {@link ImageLoader} shows a picture: the placeholders while it loads, when it fails and when
 * there is no address, whether it is cached, and how it is put in the view. Built with
 * {@link Builder}; it holds the image library's options.
 */
public final class DisplayOptions {

	final DisplayImageOptions options;

	private DisplayOptions(DisplayImageOptions options) {
		this.options = options;
	}

	public static final class Builder {
		private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		public Builder(Context context) {
		}

		public Builder showImageOnLoading(int resId) {
			builder.showImageOnLoading(resId);
			return this;
		}

		public Builder showImageOnFail(int resId) {
			builder.showImageOnFail(resId);
			return this;
		}

		public Builder showImageForEmptyUrl(int resId) {
			builder.showImageForEmptyUri(resId);
			return this;
		}

		public Builder resetViewBeforeLoading(boolean reset) {
			builder.resetViewBeforeLoading(reset);
			return this;
		}

		public Builder cacheInMemory(boolean cache) {
			builder.cacheInMemory(cache);
			return this;
		}

		public Builder cacheOnDisk(boolean cache) {
			builder.cacheOnDisk(cache);
			return this;
		}

		/** Whether a photo is turned as its EXIF data says. */
		public Builder considerExifParams(boolean consider) {
			builder.considerExifParams(consider);
			return this;
		}

		public Builder bitmapDisplayer(ImageDisplayer displayer) {
			builder.displayer(displayer);
			return this;
		}

		public DisplayOptions build() {
			return new DisplayOptions(builder.build());
		}
	}
}
