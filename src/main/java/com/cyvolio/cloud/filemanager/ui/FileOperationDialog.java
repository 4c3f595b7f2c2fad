package com.cyvolio.cloud.filemanager.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.filemanager.data.FileEntry;

import java.io.File;

/**
 * Renames a file: the name is edited in place; OK renames the file on disk and tells the handler
 * ({@link #MSG_RENAMED} or {@link #MSG_RENAME_FAILED}, obj a {@link RenameEvent}). An empty name,
 * one with a slash, or one already taken in the folder fails.
 */
public class FileOperationDialog extends Dialog {
	public static final int MSG_RENAMED = 1100;
	public static final int MSG_RENAME_FAILED = 1101;

	public final EditText nameInput;
	private final FileEntry entry;
	private final Handler handler;

	public FileOperationDialog(Activity activity, FileEntry entry, Handler handler) {
		super(activity);
		this.entry = entry;
		this.handler = handler;
		setTitle(R.string.file_rename);
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		nameInput = new EditText(activity);
		nameInput.setSingleLine(true);
		nameInput.setText(entry.getName());
		root.addView(nameInput);
		Button ok = new Button(activity);
		ok.setText(R.string.ok);
		root.addView(ok);
		setContentView(root);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				rename(nameInput.getText().toString().trim());
			}
		});
	}

	/** Renames the entry's file to newName and tells the handler how it went. */
	public boolean rename(String newName) {
		File from = new File(entry.path);
		boolean ok = newName.length() > 0 && newName.indexOf('/') < 0;
		if (ok) {
			File to = new File(from.getParentFile(), newName);
			ok = !to.exists() && from.renameTo(to);
		}
		if (handler != null) {
			handler.obtainMessage(ok ? MSG_RENAMED : MSG_RENAME_FAILED, new RenameEvent(entry, newName, ok))
					.sendToTarget();
		}
		return ok;
	}
}
