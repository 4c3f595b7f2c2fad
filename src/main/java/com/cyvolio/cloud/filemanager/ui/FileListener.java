package com.cyvolio.cloud.filemanager.ui;

/** What the file menu's items ask of the file list: open, delete, rename or show the file. */
public interface FileListener {
	void openFile();

	void confirmDelete();

	void rename();

	void showDetails();
}
