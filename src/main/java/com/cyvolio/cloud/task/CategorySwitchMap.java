/*
 * Maps each file category's ordinal to a small case number, video 1 through other 8, for switching
 * on a category.
 */
package com.cyvolio.cloud.task;

import com.cyvolio.cloud.core.FileCategory;

final class CategorySwitchMap {

    /**
     * Sized to the enum's value count; any category not set below stays 0.
     */
    static final int[] CASE_OF_CATEGORY = new int[FileCategory.values().length];

    static {
        // Each assignment is guarded, so a constant absent from the enum at run time leaves only
        // its own slot at 0 instead of failing class setup.
        try { CASE_OF_CATEGORY[FileCategory.E_VIDEO_CATEGORY.ordinal()] = 1; } catch (NoSuchFieldError e) {}
        try { CASE_OF_CATEGORY[FileCategory.E_MUSIC_CATEGORY.ordinal()] = 2; } catch (NoSuchFieldError e) {}
        try { CASE_OF_CATEGORY[FileCategory.E_BOOK_CATEGORY.ordinal()] = 3; } catch (NoSuchFieldError e) {}
        try { CASE_OF_CATEGORY[FileCategory.E_SOFTWARE_CATEGORY.ordinal()] = 4; } catch (NoSuchFieldError e) {}
        try { CASE_OF_CATEGORY[FileCategory.E_PICTURE_CATEGORY.ordinal()] = 5; } catch (NoSuchFieldError e) {}
        try { CASE_OF_CATEGORY[FileCategory.E_ZIP_CATEGORY.ordinal()] = 6; } catch (NoSuchFieldError e) {}
        try { CASE_OF_CATEGORY[FileCategory.E_TORRENT_CATEGORY.ordinal()] = 7; } catch (NoSuchFieldError e) {}
        try { CASE_OF_CATEGORY[FileCategory.E_OTHER_CATEGORY.ordinal()] = 8; } catch (NoSuchFieldError e) {}
    }
}
