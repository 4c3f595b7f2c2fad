/*
 * Forwards file cache events to the picture directory browser. Both onCacheToDB and onBatch start
 * a new DirLoader for the picture category that posts to the activity's handler. The activity's
 * handleMessage then takes the DirLoader.MSG_LOADED result and rebuilds the directory list. Start,
 * end and single-file events trigger no reload.
 */
package com.cyvolio.cloud.filemanager;

import java.util.List;

import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.filemanager.loader.DirLoader;
import com.cyvolio.cloud.filemanager.model.FileBatch;
import com.cyvolio.cloud.filemanager.model.FileCacheListener;
import com.cyvolio.cloud.filemanager.data.FileEntry;

final class PhotoCacheCallback implements FileCacheListener {
    final PhotoDirBrowserActivity activity;

    PhotoCacheCallback(PhotoDirBrowserActivity photoDirBrowserActivity) {
        activity = photoDirBrowserActivity;
    }

    @Override
    public final void onCacheStart() {
    }

    @Override
    public final void onCacheToDB(int what, int arg1, List<FileEntry> entries) {
        new StringBuilder("onCacheToDB index:").append(what).append(" size:").append(arg1);
        new DirLoader(FileCategory.E_PICTURE_CATEGORY.ordinal()).load(activity.handler);
    }

    @Override
    public final void onFile(FileEntry entry) {
        new StringBuilder("onFile:").append(entry);
    }

    @Override
    public final void onBatch(List<FileBatch> batches) {
        new DirLoader(FileCategory.E_PICTURE_CATEGORY.ordinal()).load(activity.handler);
    }

    @Override
    public final void onCacheEnd() {
    }
}
