/*
 * Displays a loaded bitmap with its corners rounded by half its shorter side.
 */
package com.cyvolio.cloud.image;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/** Shows a picture cut to a circle (a user's head). */
public class RoundBitmapDisplayer extends ImageDisplayer {

	@Override
	public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
		// The radius is min(width, height) / 2: a 160 by 160 bitmap gets 80, half its side.
		new RoundedBitmapDisplayer(Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2).display(bitmap, imageAware,
				loadedFrom);
	}
}
