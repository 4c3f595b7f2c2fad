/*
 * Compares File objects by name, ignoring case, so "abc" sorts before "Abd". The private
 * constructor blocks creating it from outside this class.
 */
package com.cyvolio.cloud.app.ui;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator {
	
	private FileNameComparator() {
		
	}

	@Override
	public final int compare(Object obj1, Object obj2) {
		final File file1 = (File) obj1;
		final File file2 = (File) obj2;
		
		return file1.getName().compareToIgnoreCase(file2.getName());
	}
}
