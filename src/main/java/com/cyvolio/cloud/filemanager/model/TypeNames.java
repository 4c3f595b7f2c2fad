package com.cyvolio.cloud.filemanager.model;

import com.cyvolio.cloud.core.FileCategory;

/**
 * The name a kind of file is reported under (VIDEO, MUSIC, PICTURE ...), by the ordinal of its
 * {@link FileCategory}.
 */
public final class TypeNames {

	private TypeNames() {
	}

	/** The name of the category with this ordinal; an unknown ordinal is OTHER. */
	public static String nameOf(int ordinal) {
		FileCategory[] all = FileCategory.values();
		FileCategory category = ordinal >= 0 && ordinal < all.length ? all[ordinal] : FileCategory.E_OTHER_CATEGORY;
		return category.name().replace("E_", "").replace("_CATEGORY", "");
	}
}
