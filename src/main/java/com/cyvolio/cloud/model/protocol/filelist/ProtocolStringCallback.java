package com.cyvolio.cloud.model.protocol.filelist;

/**
 * Answers a lookup that yields one string (a gcid), or null when there is none.
 */
public interface ProtocolStringCallback {
	void onResult(String value);
}
