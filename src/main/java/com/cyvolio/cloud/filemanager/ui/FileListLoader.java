/*
 * Hook that receives the explorer's sorted items after each files-loaded message.
 */
package com.cyvolio.cloud.filemanager.ui;

import com.cyvolio.cloud.filemanager.data.FileEntry;
import com.cyvolio.cloud.filemanager.util.DirSorter;

public interface FileListLoader {

	public void fetchFiles(DirSorter<FileEntry> dirSorter);

}
