/*
 * Single-method callback that receives a selected index as an int.
 */
package com.cyvolio.cloud.app.ui;

public interface OnIndexSelectedListener {
	void onIndexSelected(int index);
}
