/*
 * Background thread that collects a folder's entries with FileScanner.scanFolder and sends the
 * list to the dialog's messageHandler as MSG_FOLDER_SIZE.
 */
package com.cyvolio.cloud.filemanager.ui;

import com.cyvolio.cloud.filemanager.data.FileEntry;
import com.cyvolio.cloud.filemanager.data.FileScanner;

import java.util.ArrayList;
import java.util.List;

final class FolderSizeThread extends Thread {

	final FileInfoDialog dialog;
	final String path;

	FolderSizeThread(FileInfoDialog dialog, String path) {
		this.dialog = dialog;
		this.path = path;
	}

    @Override
    public final void run() {
        List<FileEntry> files = new ArrayList<FileEntry>();
        FileScanner.scanFolder(path, files);
        // No view is touched on this thread; FolderSizeHandler sums the list and updates the text.
        dialog.messageHandler.obtainMessage(FileInfoDialog.MSG_FOLDER_SIZE,
                files).sendToTarget();
    }
}
