/*
 * Comparator over File objects that puts the most recently modified file first.
 */
package com.cyvolio.cloud.tmp;

import java.io.File;
import java.util.Comparator;

final class FileModifiedComparator implements Comparator
{
	FileModifiedComparator()
	{
	}

	FileModifiedComparator(byte b)
	{
		this();
	}

	/**
	 * 用于列表时间排列降序的比较
	 */
	@Override
	public final int compare(Object lhs, Object rhs)
	{
		File f1 = (File)lhs;
		File f2 = (File)rhs;
		// Arguments are swapped for descending order. For example, with f1 at 200 and f2 at 100,
		// the result is negative, so f1 sorts first.
		return Long.compare(f2.lastModified(), f1.lastModified());
	}
}
