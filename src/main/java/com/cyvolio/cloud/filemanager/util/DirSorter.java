package com.cyvolio.cloud.filemanager.util;

import com.cyvolio.cloud.filemanager.data.FileEntry;

import java.util.ArrayList;

/**
 * The entries a file explorer shows, in the order they are drawn.
 */
public class DirSorter<T extends FileEntry> extends ArrayList<T> {
}
