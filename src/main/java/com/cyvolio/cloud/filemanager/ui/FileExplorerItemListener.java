/*
 * Callbacks for clicks and long clicks on explorer items, by index.
 */
package com.cyvolio.cloud.filemanager.ui;

public interface FileExplorerItemListener {

	public boolean onItemClick(int index);

    public boolean onItemLongClick(int index);

}
