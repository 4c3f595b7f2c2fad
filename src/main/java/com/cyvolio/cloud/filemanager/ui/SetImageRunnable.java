/*
 * Runs on the view's thread through View.post and puts a loaded bitmap into its target, which must
 * be an ImageView or the cast in run fails.
 */
package com.cyvolio.cloud.filemanager.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class SetImageRunnable implements Runnable {

    final DirThumbnailCallback callback;
    final Object target;
    final Bitmap bitmap;

    SetImageRunnable(DirThumbnailCallback callback, Object target, Bitmap bitmap) {
        this.callback = callback;
        this.target = target;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        ((ImageView) target).setImageBitmap(bitmap);
    }
}
