/*
 * Dialog showing a file or folder's name, path, size and modification time, with a button that
 * opens the containing directory. Files show their size at once. For folders, a placeholder is
 * shown while a FolderSizeThread or FolderSizeTask gathers entries in the background. The result
 * comes back through messageHandler to FolderSizeHandler, which writes the summed total into
 * sizeView. The show methods fill the views; onClick reads the path back from pathView to decide
 * where to navigate.
 */
package com.cyvolio.cloud.filemanager.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.commonview.dialog.CommonDialog;
import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.device.MessageListener;
import com.cyvolio.cloud.device.RequestIdGenerator;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.filemanager.FileManagerDirActivity;
import com.cyvolio.cloud.filemanager.PhotoDirBrowserActivity;
import com.cyvolio.cloud.filemanager.task.FolderSizeTask;
import com.cyvolio.cloud.filemanager.data.FileScanner;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.util.SizeFormatter;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class FileInfoDialog extends CommonDialog implements
		View.OnClickListener {

	private TextView nameView;
	private TextView pathView;
	/**
	 * Package-private because FolderSizeHandler writes the computed folder size into it.
	 */
	TextView sizeView;
	private TextView timeView;
	private LinearLayout detailLayout;
	private TextView gotoButton;
	private TextView cancelButton;
	private LinearLayout progressLayout;
	private TextView closeButton;
	/**
	 * Shared target for background size results; FolderSizeThread and FolderSizeTask both send
	 * through it.
	 */
	WeakListenerHandler messageHandler;
	/**
	 * Message code for results of FolderSizeThread, which FolderSizeHandler checks.
	 */
	static final int MSG_FOLDER_SIZE = RequestIdGenerator.nextId();
	/**
	 * Kept as a field so the dialog holds its own reference to the listener it gives to
	 * messageHandler.
	 */
	private MessageListener handler = new FolderSizeHandler(this);
	private Activity activity;

	public FileInfoDialog(Context context) {
		super(context, R.style.CommonDialog);
		// The context must be an Activity, or this cast throws; it is later passed to
		// FileManagerDirActivity.open.
		activity = (Activity) context;

		View content = getLayoutInflater().inflate(
				R.layout.local_file_info_dialog, null);
		setContentView(content);
		setCanceledOnTouchOutside(true);
		messageHandler = new WeakListenerHandler(handler);
		nameView = (TextView) findViewById(R.id.tvFileName);
		pathView = (TextView) findViewById(R.id.tvFilePath);
		sizeView = (TextView) findViewById(R.id.tvSize);
		timeView = (TextView) findViewById(R.id.tvTime);
		detailLayout = (LinearLayout) findViewById(R.id.dialog_detail);

		gotoButton = (TextView) findViewById(R.id.btnGotoDir);
		cancelButton = (TextView) findViewById(R.id.btnCancel);
		gotoButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		progressLayout = (LinearLayout) findViewById(R.id.dialog_progress);
		// The progress panel starts hidden; only showFolderInfo reveals it.
		progressLayout.setVisibility(View.GONE);
		closeButton = (TextView) findViewById(R.id.btnClose);
		closeButton.setOnClickListener(this);
	}

	/**
	 * A missing path shows a not-found message; a directory shows "..." until FolderSizeThread
	 * reports MSG_FOLDER_SIZE; a plain file shows its length at once.
	 */
	public final void showFileSize(String path) {
		File temp = new File(path);
		if (!temp.exists()) {
			sizeView.setText("文件不存在");
			return;
		}
		if (temp.isDirectory()) {
			sizeView.setText("...");
			new FolderSizeThread(this, path).start();
		} else {
			sizeView.setText(SizeFormatter.formatSize(temp.length()));
		}
	}

	/**
	 * Like showFileSize, but folders are sized by a FolderSizeTask given the type code, whose
	 * result arrives as MSG_TASK_DONE, and a missing path shows a formatted zero.
	 */
	public final void showSizeOfType(String path, int type) {
		File temp = new File(path);
		if (temp.exists()) {
			if (temp.isDirectory()) {
				sizeView.setText("...");
				new FolderSizeTask(type, path).execute(messageHandler);
			} else {
				sizeView.setText(SizeFormatter.formatSize(temp.length()));
			}
		} else {
			sizeView.setText(SizeFormatter.formatSize(0));
		}
	}

	/**
	 * Shows the detail panel and fills every field; date is milliseconds since the epoch,
	 * formatted as yyyy-MM-dd HH:mm:ss in the default time zone.
	 */
	public final void showFileInfo(String name, String path, long size,
			long date) {
		detailLayout.setVisibility(View.VISIBLE);
		progressLayout.setVisibility(View.GONE);
		nameView.setText(name);
		pathView.setText(path);
		sizeView.setText(SizeFormatter.formatSize(size));
		Date x = new Date(date);
		SimpleDateFormat fm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String y = fm.format(x);
		timeView.setText(y);
	}

	/**
	 * Fills the same fields as showFileInfo, then swaps the detail panel for the progress panel.
	 */
	public final void showFolderInfo(String name, String path, long size,
			long date) {
		showFileInfo(name, path, size, date);
		detailLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);
	}

    @Override
    public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGotoDir:
			// The target comes from the path text last set by a show method, not from a stored
			// file object.
			String filePath = pathView.getText().toString();
			// Falls back to the root when the path has no parent.
			String path = "/";
			if (filePath != null) {
				File file = new File(filePath);
				// A directory opens itself; anything else, including a path that no longer exists,
				// opens its parent, so /sdcard/a.txt opens /sdcard.
				if (file.isDirectory()) {
					path = filePath;
				} else {
					File parent = file.getParentFile();
					if (parent != null) {
						path = parent.getAbsolutePath();
					}
				}
				FileManagerDirActivity.open(activity, path);
                // Photo browser screens report a fixed label; other screens report a code for the
                // category resolved from the file name, and nothing when none resolves.
                if (activity instanceof PhotoDirBrowserActivity) {
                    StatReporter2.reportTwoText(6001, "longClickGotoDir", "PICTURE_DIR");
                } else {
                    String fileName = nameView.getText().toString();
                    FileCategory fileCategory = FileCategoryResolver.resolve(fileName);
                    if (fileCategory != null) {
                        StatReporter2.reportTwoText(6001, "longClickGotoDir", FileScanner.categoryCode(fileCategory.ordinal()));
                    }
                }
			}
			// The dialog closes after navigating.
			dismiss();
			break;
		case R.id.btnClose:
		case R.id.btnCancel:
			// Close and cancel both just dismiss.
			dismiss();
			break;
		}
	}
}
