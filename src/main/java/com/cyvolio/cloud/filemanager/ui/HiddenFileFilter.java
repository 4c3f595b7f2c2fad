/*
 * Rejects names starting with a dot and, when the view's dirsOnly flag is set, anything that is
 * not a directory.
 */
package com.cyvolio.cloud.filemanager.ui;

import java.io.File;
import java.io.FileFilter;

final class HiddenFileFilter implements FileFilter {

    final FileManagerDirView view;

    HiddenFileFilter(FileManagerDirView view) {
        this.view = view;
    }

	@Override
    public final boolean accept(File pathname) {
		return !pathname.getName().startsWith(".")
				&& (!view.dirsOnly || pathname.isDirectory());
	}
}
