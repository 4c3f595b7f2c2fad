package com.cyvolio.cloud.manager.data;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A download task of a remote device as the XlShare screens show it: its name, the folder it
 * saves to, size, progress (in hundredths of a percent) and state ({@link #STATUS_RUNNING},
 * {@link #STATUS_PAUSED}, {@link #STATUS_COMPLETED} ...).
 */
public class RemoteTask implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final int STATUS_RUNNING = 0;
	public static final int STATUS_PAUSED = 9;
	public static final int STATUS_COMPLETED = 11;

	public long id;
	public String name;
	public String url;
	public String path;
	public long size;
	public int progress;
	public long speed;
	public int status;

	/** A task of the device's task list (path: the folder its device saves to). */
	public static RemoteTask fromJson(JSONObject o, String path) {
		RemoteTask t = new RemoteTask();
		t.id = o.optLong("id");
		t.name = o.optString("name");
		t.url = o.optString("url");
		t.path = o.optString("path", path == null ? "" : path);
		t.size = o.optLong("size");
		t.progress = o.optInt("progress");
		t.speed = o.optLong("speed");
		t.status = o.optInt("state");
		return t;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof RemoteTask && ((RemoteTask) o).id == id;
	}

	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}

	/** What a download needs to know of a cloud-play file: its ids, name, size and the screen it came from. */
	public static class DownloadTaskParams implements Serializable {
		private static final long serialVersionUID = 1L;

		public final String cid;
		public final String gcid;
		public final String name;
		public final long size;
		public final int from;
		/** The file's own address, for a file found outside cloud play (a search result). */
		public String url;

		public DownloadTaskParams(String cid, String gcid, String name, long size, int from) {
			this.cid = cid;
			this.gcid = gcid;
			this.name = name;
			this.size = size;
			this.from = from;
		}
	}
}
