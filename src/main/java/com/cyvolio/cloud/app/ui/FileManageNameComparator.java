/*
 * Orders File objects by name, ignoring case, so "abc" sorts before "Abd". Arguments that are not
 * Files throw ClassCastException, and the private constructor blocks creating it from outside the
 * class.
 */
package com.cyvolio.cloud.app.ui;

import java.io.File;
import java.util.Comparator;

final class FileManageNameComparator implements Comparator {
	
	private FileManageNameComparator() {
		
	}

	@Override
	public final int compare(Object obj1, Object obj2) {
		final File file1 = (File) obj1;
		final File file2 = (File) obj2;

		return file1.getName().compareToIgnoreCase(file2.getName());
	}
}
