package com.cyvolio.cloud.filemanager.data;

import com.cyvolio.cloud.core.FileCategory;

/**
 * An installed application's package file listed among the files: it is shown under the
 * application's own name and install date instead of the file's.
 */
public class ApplicationFileItem extends FileEntry {
	public String name;
	public String date;

	public ApplicationFileItem() {
		setCategory(FileCategory.E_APPLICATION_CATEGORY);
	}
}
