/*
 * Produces bitmaps on a worker looper for four kinds of LoadTask, chosen by message code: a
 * decoded image file, the icon of an APK file, a micro video thumbnail, or an installed package's
 * icon. A branch that gets a bitmap stores it in sizeCache under the task's key. Each branch that
 * handles its task then clears that key from pendingRequests and posts the task with code 4100 to
 * callbackHandler, which calls the callback on its own thread. Codes other than these four are
 * ignored.
 */
package com.cyvolio.cloud.device;

import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore.Video.Thumbnails;
import android.text.TextUtils;

final class DecodeHandler extends Handler {
    final ImageLoader cache;

    DecodeHandler(ImageLoader cache, Looper looper) {
        super(looper);
        this.cache = cache;
    }

    @Override
    public final void handleMessage(Message message) {
        super.handleMessage(message);
        // Decodes the file at path to the requested width, height and mode; the callback still
        // fires when decoding returns null.
        if (message.what == 4096) {
            LoadTask imagerequest = (LoadTask) message.obj;
            Bitmap bitmap = cache.decodeBitmap(imagerequest.path, imagerequest.width, imagerequest.height, imagerequest.mode);
            if (bitmap != null) {
            	new StringBuilder("子线程解图成功:").append(imagerequest.path);
                cache.sizeCache.put(imagerequest.key, bitmap);
                
                
                final double size = bitmap.getRowBytes() * bitmap.getHeight() / 1024L / 1024.0;
                new StringBuilder("Image Size:")
                        .append(size)
                        .append("widht:")
                        .append(bitmap.getWidth())
                        .append(" height:").append(bitmap.getHeight())
                        .append("  used:").append(cache.sizeCache.size() / 1024 / 1024.0d)
                        .append(" release:").append((cache.sizeCache.maxSize() - cache.sizeCache.size()) / 1024 / 1024.0d)
                        .append(" totalSize:").append(cache.sizeCache.maxSize() / 1024 / 1024.0d)
                        .append(" count:").append(cache.sizeCache.map.size());
            }
            // The result is set on the task before it is posted, because CallbackHandler reads
            // task.bitmap.
            imagerequest.bitmap = bitmap;
            // The key is cleared whether or not decoding succeeded.
            cache.pendingRequests.remove(imagerequest.key);
            cache.callbackHandler.obtainMessage(4100, imagerequest).sendToTarget();
        } else if (message.what == 4112) {
            final LoadTask imagerequest = (LoadTask) message.obj;
            if (imagerequest != null) {
                // If the APK cannot be parsed or has no icon, the task's bitmap is left as it was
                // and the callback still runs.
                ApkInfo apkinfo = ApkParser.getApkInfo(cache.context, imagerequest.path);
                if (apkinfo != null) {
                    final Drawable icon = apkinfo.getIcon();
                    if (icon != null) {
                        // The icon is rendered at its intrinsic size, not at the task's width and
                        // height.
                        final Bitmap bitmap = BitmapUtils.drawableToBitmap(icon, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                        imagerequest.bitmap = bitmap;
                        cache.sizeCache.put(imagerequest.key, bitmap);
                    }
                }
                cache.pendingRequests.remove(imagerequest.key);
                cache.callbackHandler.obtainMessage(4100, imagerequest).sendToTarget();
            }
        } else if (message.what == 4114) {
            final LoadTask imagerequest = (LoadTask) message.obj;
            // A null task or an empty path posts nothing and leaves the key in pendingRequests.
            if ((imagerequest != null) && !TextUtils.isEmpty(imagerequest.path)) {
                final Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(imagerequest.path,
                        Thumbnails.MICRO_KIND);
                if (bitmap != null) {
                    imagerequest.bitmap = bitmap;
                    cache.sizeCache.put(imagerequest.key, bitmap);
                }

                cache.pendingRequests.remove(imagerequest.key);
                cache.callbackHandler.obtainMessage(4100, imagerequest).sendToTarget();
            }
        } else if (message.what == 4113) {
            LoadTask imagerequest = (LoadTask) message.obj;
            PackageInfo packageInfo = imagerequest.packageInfo;
            // packageInfo must be set for this code, because it is dereferenced without a null
            // check.
            final Drawable icon = packageInfo.applicationInfo.loadIcon(cache.context.getPackageManager());
            if (icon != null) {
                final Bitmap bitmap = BitmapUtils.drawableToBitmap(icon, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
                if (bitmap != null) {
                    imagerequest.bitmap = bitmap;
                    cache.sizeCache.put(imagerequest.key, bitmap);
                }
            }
            cache.pendingRequests.remove(imagerequest.key);
            cache.callbackHandler.obtainMessage(4100, imagerequest).sendToTarget();
        }
    }


}
