/*
 * Receives a thumbnail loaded for a directory row and, only when the bitmap is non-null, posts a
 * SetImageRunnable to the adapter's view so the image is set on that view's thread.
 */
package com.cyvolio.cloud.filemanager.ui;

import android.graphics.Bitmap;

import com.cyvolio.cloud.device.BitmapCallback;

final class DirThumbnailCallback implements BitmapCallback {

	final FileManagerDirAdapter adapter;

	DirThumbnailCallback(FileManagerDirAdapter adapter) {
		this.adapter = adapter;
	}

    @Override
    public final void onBitmapLoaded(Bitmap bitmap, Object target) {
        if (bitmap != null) {
            adapter.view.post(new SetImageRunnable(this, target, bitmap));
        }
    }
}
