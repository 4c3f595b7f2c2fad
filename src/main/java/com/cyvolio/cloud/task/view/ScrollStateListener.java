/*
 * Receives each scroll state change that the task list forwards.
 */
package com.cyvolio.cloud.task.view;

public interface ScrollStateListener {

	public void onScrollStateChanged(int scrollState);
}
