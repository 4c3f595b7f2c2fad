package com.cyvolio.cloud.task.bt;

import com.cyvolio.cloud.service.DownloadService;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Deletes the chosen files of a BT task (off the UI thread): each file goes from the disk and
 * from the task's download; when none is left, the task itself is deleted. Progress goes to the
 * page as message 16, the end as 32 (or 7 when the task went).
 */
final class DeleteFilesTask implements Runnable {
	private final BtTaskFileManager owner;

	DeleteFilesTask(BtTaskFileManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.mIsBeingDeleting = true;
		List<Integer> chosen = new ArrayList<Integer>(owner.mSelectFileIndexs);
		List<BtTaskItemFileInfo> all = owner.adapter.getFileList();
		List<Integer> remaining = new ArrayList<Integer>();
		for (int i = 0; all != null && i < all.size(); i++) {
			BtTaskItemFileInfo file = all.get(i);
			if (chosen.contains(file.mFileIndex)) {
				new File(owner.mTaskInfo.mFilePath + file.mFilePath + file.mFileName).delete();
				owner.messageHandler.obtainMessage(16, chosen.indexOf(file.mFileIndex) + 1,
						chosen.size()).sendToTarget();
			} else {
				remaining.add(file.mFileIndex);
			}
		}
		DownloadService service = DownloadService.getInstance();
		if (service == null) {
			owner.removeDeletedFiles();
			owner.messageHandler.obtainMessage(32, owner.mTaskInfo).sendToTarget();
			return;
		}
		if (remaining.isEmpty()) {
			service.deleteTask(owner.mTaskInfo.mTaskId, 1, owner.messageHandler);
			return;
		}
		int[] indexes = new int[remaining.size()];
		for (int i = 0; i < indexes.length; i++) {
			indexes[i] = remaining.get(i);
		}
		service.setSelectedFiles(owner.mTaskInfo.mTaskId, indexes);
		owner.removeDeletedFiles();
		owner.messageHandler.obtainMessage(32, owner.mTaskInfo).sendToTarget();
	}
}
