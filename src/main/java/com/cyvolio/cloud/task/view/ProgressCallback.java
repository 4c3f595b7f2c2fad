/*
 * Callback that receives a progress value and a speed together.
 */
package com.cyvolio.cloud.task.view;

public interface ProgressCallback {
	void onProgressUpdate(int progresss, int speed);
}
