/*
 * When a thumbnail finishes loading, sends MSG_REFRESH to the explorer view's loadHandler instead
 * of setting the image directly. The resulting redraw reruns getView, which asks the loader again.
 * A null bitmap triggers nothing.
 */
package com.cyvolio.cloud.filemanager.ui;

import android.graphics.Bitmap;

import com.cyvolio.cloud.device.BitmapCallback;
import com.cyvolio.cloud.filemanager.FileManagerBaseActivity;

final class ThumbnailLoadCallback implements BitmapCallback {

	final FileExplorerAdapter adapter;

	ThumbnailLoadCallback(FileExplorerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public final void onBitmapLoaded(Bitmap bitmap, Object target) {
		if (bitmap != null) {
			adapter.view.loadHandler.obtainMessage(
					FileManagerBaseActivity.MSG_REFRESH).sendToTarget();
		}
	}

}
