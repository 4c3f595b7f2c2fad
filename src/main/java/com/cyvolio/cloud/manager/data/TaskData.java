package com.cyvolio.cloud.manager.data;

/** What the download screens hand over to make a task. */
public final class TaskData {

	/** A file to download, known by its ids, name and size, and the screen asking. */
	public static class TaskRequest {
		public final String cid;
		public final String gcid;
		public final String fileName;
		public final long fileSize;
		public final int moduleId;

		public TaskRequest(String cid, String gcid, String fileName, long fileSize, int moduleId) {
			this.cid = cid;
			this.gcid = gcid;
			this.fileName = fileName;
			this.fileSize = fileSize;
			this.moduleId = moduleId;
		}
	}

	private TaskData() {
	}
}
