package com.cyvolio.cloud.task;

import android.graphics.Bitmap;
import android.os.Message;

import com.cyvolio.cloud.task.util.TaskUtils;
import com.cyvolio.cloud.util.AdvertiseInfo;

import java.io.IOException;

/**
 * Scales and crops an image on the thread that runs it, then posts the result to the panel's
 * handler.
 */
final class ClipImageLoadTask implements Runnable {

    final TaskDetailPanel detailFragment;
    final AdvertiseInfo imageInfo;
    final int width;
    final int height;

    ClipImageLoadTask(TaskDetailPanel detailFragment, AdvertiseInfo imageInfo, int width, int height) {
        this.detailFragment = detailFragment;
        this.imageInfo = imageInfo;
        this.width = width;
        this.height = height;
    }

    @Override
    public final void run() {
        // On IOException a message is still posted, with a null bitmap, and the handler skips a
        // null object.
        Bitmap scaledBitmap = null;
        try {
            scaledBitmap = TaskUtils.scaleAndCropBitmap((byte[]) imageInfo.data, width, height);
        } catch (IOException e) {
            // Bitmap scaling failed, scaledBitmap stays null
        }
        // Send the scaled bitmap back to the handler
        Message msg = detailFragment.handler.obtainMessage(-2005440938, scaledBitmap);
        // The bitmap is posted rather than applied here, so every view update happens on the
        // handler's thread.
        msg.sendToTarget();
    }
}
