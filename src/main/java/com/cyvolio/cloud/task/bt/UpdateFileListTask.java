package com.cyvolio.cloud.task.bt;

import java.util.List;

/** Shows the files left after a delete (on the UI thread). */
final class UpdateFileListTask implements Runnable {
	private final BtTaskFileManager owner;
	private final List<BtTaskItemFileInfo> files;

	UpdateFileListTask(BtTaskFileManager owner, List<BtTaskItemFileInfo> files) {
		this.owner = owner;
		this.files = files;
	}

	@Override
	public void run() {
		if (owner.adapter.updateFileList(files)) {
			owner.adapter.notifyDataSetChanged();
		}
	}
}
