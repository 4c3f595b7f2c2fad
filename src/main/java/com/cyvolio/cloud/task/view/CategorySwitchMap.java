/*
 * Maps each FileCategory ordinal to a case number from 1 to 8, so code can switch on categories as
 * plain ints. Categories not listed keep 0.
 */
package com.cyvolio.cloud.task.view;

import com.cyvolio.cloud.core.FileCategory;

/**
 * 文件分类枚举的switch映射表
 */
final class CategorySwitchMap {
	static final int[] CASE_OF_CATEGORY = new int[FileCategory.values().length];

	static {
		// Each assignment has its own catch, so a constant that cannot be resolved at run time
		// leaves only its own slot at 0.
		try {
			CASE_OF_CATEGORY[FileCategory.E_VIDEO_CATEGORY.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			CASE_OF_CATEGORY[FileCategory.E_MUSIC_CATEGORY.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			CASE_OF_CATEGORY[FileCategory.E_BOOK_CATEGORY.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
		try {
			CASE_OF_CATEGORY[FileCategory.E_SOFTWARE_CATEGORY.ordinal()] = 4;
		} catch (NoSuchFieldError e) {
		}
		try {
			CASE_OF_CATEGORY[FileCategory.E_PICTURE_CATEGORY.ordinal()] = 5;
		} catch (NoSuchFieldError e) {
		}
		try {
			CASE_OF_CATEGORY[FileCategory.E_ZIP_CATEGORY.ordinal()] = 6;
		} catch (NoSuchFieldError e) {
		}
		try {
			CASE_OF_CATEGORY[FileCategory.E_TORRENT_CATEGORY.ordinal()] = 7;
		} catch (NoSuchFieldError e) {
		}
		try {
			CASE_OF_CATEGORY[FileCategory.E_OTHER_CATEGORY.ordinal()] = 8;
		} catch (NoSuchFieldError e) {
		}
	}
}
