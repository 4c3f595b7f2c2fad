/*
 * Plain holder pairing a path string with an integer type code.
 */
package com.cyvolio.cloud.filemanager.ui;

public final class DirItem {

	public String path;

	public int type;
}
