package com.cyvolio.cloud.model;

import java.io.Serializable;

/** One file of a BT task in cloud play: its index in the torrent, name, size, ids and where it plays from. */
public class TaskFileInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String bt_hash;
	public String bt_file_name;
	public int file_index;
	public String file_name;
	public long file_size;
	public String cid;
	public String gcid;
	/** The file's cloud-play address (its BT task's address and index). */
	public String url;
}
