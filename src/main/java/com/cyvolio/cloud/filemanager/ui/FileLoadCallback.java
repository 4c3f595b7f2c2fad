/*
 * Callback that delivers the entries loaded for a type code and group.
 */
package com.cyvolio.cloud.filemanager.ui;

import com.cyvolio.cloud.filemanager.data.FileEntry;

import java.util.List;

public interface FileLoadCallback {

	public void onFilesLoaded(int type, String group, List<FileEntry> projections);
}
