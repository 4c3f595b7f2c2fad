package com.cyvolio.cloud.filemanager.ui;

import java.util.Comparator;

import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.filemanager.data.FileEntry;

final class FileNameComparator implements Comparator {

    final FileManagerDirView view;


    FileNameComparator(FileManagerDirView view) {
        this.view = view;
    }

	/**
	 * Folders sort before files, then names compare ignoring case. An E_XLFILE_UPPER entry sorts
	 * after entries of other categories, a null rhs returns 1, and a null lhs returns -1.
	 */
	@Override
	public final int compare(Object lhs, Object rhs) {
        int result = 1;

		FileEntry fileA = (FileEntry)lhs;
        FileEntry fileB = (FileEntry)rhs;
		if(fileA != null && fileB != null) {
			if(fileA.category != fileB.category && (fileA.category == FileCategory.E_XLFILE_UPPER || fileB.category == FileCategory.E_XLFILE_UPPER))
                return fileA.category == FileCategory.E_XLFILE_UPPER ? 1 : -1;

			boolean aIsFolder = fileA.isDirectory();
			boolean bIsFolder = fileB.isDirectory();
			if((aIsFolder || bIsFolder)) {
				if(!aIsFolder && bIsFolder)
					return 1;

				if(aIsFolder && !bIsFolder)
					return -1;
			}
            String nameA = fileA.getName();
            String nameB = fileB.getName();
            result = nameA.compareToIgnoreCase(nameB);
            return result;
		} else if(fileA == null) {
            result = -1;
            return result;
        }
        return result;
	}
}
