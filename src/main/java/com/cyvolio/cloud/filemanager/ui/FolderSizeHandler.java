/*
 * Sums the sizes of the entries carried by either folder-size message and writes the formatted
 * total into the dialog's size view. The message from FolderSizeTask and the one from
 * FolderSizeThread are handled the same way. An empty list shows a formatted zero, and other
 * message codes are ignored.
 */
package com.cyvolio.cloud.filemanager.ui;

import android.os.Message;

import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.filemanager.task.FolderSizeTask;
import com.cyvolio.cloud.filemanager.data.FileEntry;
import com.cyvolio.cloud.util.SizeFormatter;

import java.util.List;

final class FolderSizeHandler implements MessageListener {

	FolderSizeHandler(FileInfoDialog dialog) {
		this.dialog = dialog;
	}

	final FileInfoDialog dialog;

	@Override
	public final void onMessage(Message msg) {
		if (msg.what == FolderSizeTask.MSG_TASK_DONE) {
			long totalSize = 0L;
			// msg.obj must be a non-null List of FileEntry, as both senders supply.
			List<FileEntry> files = (List<FileEntry>) msg.obj;
			for (FileEntry file : files) {
				// Sizes accumulate in a long, so totals above the int range, such as several
				// gigabytes, still add correctly.
				totalSize += file.size;
			}
			dialog.sizeView.setText(SizeFormatter.formatSize(totalSize));
		} else if (msg.what == FileInfoDialog.MSG_FOLDER_SIZE) {
			long totalSize = 0L;
			List<FileEntry> files = (List<FileEntry>) msg.obj;
			for (FileEntry file : files) {
				totalSize += file.size;
			}
			dialog.sizeView.setText(SizeFormatter.formatSize(totalSize));
		}
	}
}
