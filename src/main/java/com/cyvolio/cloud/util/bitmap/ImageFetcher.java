/*
 * Supplies BitmapLoader with a VideoDetailInfo item's poster address; any other item gives a null
 * address.
 */
package com.cyvolio.cloud.util.bitmap;

import android.content.Context;

import com.cyvolio.cloud.model.VideoDetailInfo;

/** Loads shared videos' posters. */
public class ImageFetcher extends BitmapLoader {

	public ImageFetcher(Context context) {
		super(context);
	}

	@Override
	protected String urlOf(Object item) {
		return item instanceof VideoDetailInfo ? ((VideoDetailInfo) item).posterUrl : null;
	}
}
