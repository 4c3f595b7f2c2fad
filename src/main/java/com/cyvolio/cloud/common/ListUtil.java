package com.cyvolio.cloud.common;

import java.util.Collection;

/** Checks on lists the pages get from the servers. */
public final class ListUtil {

	private ListUtil() {
	}

	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	public static boolean isNotEmpty(Collection<?> c) {
		return !isEmpty(c);
	}
}
