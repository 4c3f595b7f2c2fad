/*
 * Callback for refreshing a view and for checking, testing, selecting all, or clearing items by
 * their string id.
 */
package com.cyvolio.cloud.app.ui;

public interface FileManageCallback {
	void refresh();
	void setItemChecked(String itemId, boolean checked);
	boolean isItemChecked(String itemId);
	void selectAll();
	void clearSelection();
}
