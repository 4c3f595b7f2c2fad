/*
 * A single-method callback that takes its result as an untyped Object. DetectedResourcePanel
 * stores one through setListener.
 */
package com.cyvolio.cloud.web;

public interface ResultCallback {

	/**
	 * web页面回调控制。
	 */
	public void onResult(Object downloadList);
}
