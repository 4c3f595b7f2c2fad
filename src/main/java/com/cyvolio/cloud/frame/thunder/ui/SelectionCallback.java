package com.cyvolio.cloud.frame.thunder.ui;

/** Told when the user confirms the choice a dialog asked for. */
public interface SelectionCallback {
	void onConfirm();
}
