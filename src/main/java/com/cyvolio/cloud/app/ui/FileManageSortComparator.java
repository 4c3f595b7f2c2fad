/*
 * Orders File objects with directories before files, and orders files by length from largest to
 * smallest. Two directories compare as equal, as do two files of the same length.
 */
package com.cyvolio.cloud.app.ui;

import java.io.File;
import java.util.Comparator;

final class FileManageSortComparator implements Comparator {

	private final FileManageView manageView;
	
	FileManageSortComparator(FileManageView manageView_) {
		this.manageView = manageView_;
	}
	
	@Override
	public final int compare(Object obj1, Object obj2) {
		int ret = 0;
		final File file1 = (File) obj1;
		final File file2 = (File) obj2;

		if(file1.isDirectory()) {
			if(!file2.isDirectory()) {
				ret = -1;
			}
		}
		else {
			if(file2.isDirectory()) {
				ret = 1;
			}
			else {
				// For example, a 5000-byte file compares as -1 against a 200-byte file, so the
				// larger file comes first.
				if(file1.length() > file2.length()) {
					ret = -1;
				}
				else if(file1.length() < file2.length()) {
					ret = 1;
				}
				else {
					ret = 0;
				}
			}
		}
		
		return ret;
	}
}
