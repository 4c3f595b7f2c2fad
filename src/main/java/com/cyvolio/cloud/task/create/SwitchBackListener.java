package com.cyvolio.cloud.task.create;

/**
 * Told when the create-task dialog closes and its caller's page is in front again.
 */
public interface SwitchBackListener {
	void onSwitchBack();
}
