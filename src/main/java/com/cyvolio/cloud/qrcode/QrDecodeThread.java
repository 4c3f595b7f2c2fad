/*
 * Background thread that loads the activity's chosen image, posts it to a handler for preview, and
 * then decodes a code from its pixels. The handler must be set with setHandler before run reaches
 * a send, otherwise the thread returns early. Results go out as message 2 (bitmap, or empty on
 * load failure), 0 (decoded string under scancode_result) or 1 (nothing decoded). After a decode
 * attempt that reaches a send it reports a statistic with a failure flag of 0 or 1.
 */
package com.cyvolio.cloud.qrcode;

import com.cyvolio.cloud.R;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

import java.nio.ByteBuffer;

final class QrDecodeThread extends Thread {
    private Handler handler;
    final LocalScancodeActivity activity;
    private boolean started;

    private QrDecodeThread(LocalScancodeActivity activity) {
        super();
        this.started = false;
        this.activity = activity;
    }

    /**
     * The byte parameter is not read; this constructor only delegates.
     */
    QrDecodeThread(LocalScancodeActivity activity, byte unused) {
        this(activity);
    }

    public final void startIfNew() {
        // A thread can be started only once, so start is called only while it is still NEW; later
        // calls do nothing.
        if(Thread.State.NEW == this.getState()) {
            this.start();
        }
    }

    public final void setHandler(Handler handler) {
        this.handler = handler;
    }

    public final void destroy() {
    }

    @Override
    public final void run() {
        Bundle bundle;
        // Read only the image bounds first so the bitmap can be loaded scaled down.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        int failed = 0;
        Message message;
        Bitmap bitmap;
        try {
            // Fills outWidth and outHeight only; these are given to loadScaledBitmap, which
            // decides the size actually loaded.
            BitmapFactory.decodeFile(this.activity.imagePath, options);
            bitmap = LocalScancodeActivity.loadScaledBitmap(this.activity.imagePath, options.outWidth, options.outHeight);
            // With no handler set, the thread stops here and never decodes.
            if(this.handler == null) {
                return;
            }

            message = this.handler.obtainMessage();
            message.what = 2;
            bundle = new Bundle();
            bundle.putParcelable("bitmap", bitmap);
            message.setData(bundle);
            if(this.handler == null) {
                return;
            }

            this.handler.sendMessage(message);
        }
        catch(Exception e) {
            if(this.handler != null) {
                this.handler.sendEmptyMessage(2);
            }

            return;
        }

        // Four bytes per pixel, e.g. 640 by 480 gives 1,228,800 bytes; copyPixelsToBuffer throws
        // if the buffer is smaller than the bitmap's pixel data.
        ByteBuffer buffer = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
        bitmap.copyPixelsToBuffer(buffer);
        String result = this.activity.decoder.decodeJpeg(buffer.array(), bitmap.getWidth(), bitmap.getHeight());
        // Both null and the empty string count as no result.
        if(result != null && !result.equals("")) {
            if(this.handler == null) {
                return;
            }

            message = this.handler.obtainMessage();
            message.what = 0;
            bundle = new Bundle();
            bundle.putString("scancode_result", result);
            message.setData(bundle);
            if(this.handler == null) {
                return;
            }

            this.handler.sendMessage(message);
        }
        else {
            if(this.handler == null) {
                return;
            }

            this.handler.sendEmptyMessage(1);
            // failed is set only on this path, so the report carries 1 for no result and 0 for a
            // decoded string.
            failed = 1;
        }

        StatReporter2.reportAlertCode(DeviceInfo.getDeviceId(), this.activity.getString(R.string.product_version_code), this.activity.getString(R.string.product_version), failed);
        super.run();
    }
}
