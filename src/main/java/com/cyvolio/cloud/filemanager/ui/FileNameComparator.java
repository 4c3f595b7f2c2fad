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
	 * Folders sort before files, then names compare ignoring case. An E_XLFILE_UPPER entry on
	 * either side returns 1, as does a null rhs, and a null lhs returns -1.
	 */
	@Override
	public final int compare(Object lhs, Object rhs) {
        int result = 1;

		FileEntry fileA = (FileEntry)lhs;
        FileEntry fileB = (FileEntry)rhs;
		if(fileA != null && fileB != null) {
			if(fileA.category == FileCategory.E_XLFILE_UPPER || fileB.category == FileCategory.E_XLFILE_UPPER)
                return result;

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
