package com.cyvolio.cloud.filemanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.core.FileCategoryResolver;
import com.cyvolio.cloud.device.RequestIdGenerator;
import com.cyvolio.cloud.filemanager.data.FileEntry;
import com.cyvolio.cloud.filemanager.data.FileScanner;
import com.cyvolio.cloud.filemanager.model.FileBatch;
import com.cyvolio.cloud.filemanager.model.FileCacheListener;
import com.cyvolio.cloud.filemanager.model.FileObserverHub;
import com.cyvolio.cloud.filemanager.model.SortOrder;
import com.cyvolio.cloud.filemanager.model.SortState;
import com.cyvolio.cloud.filemanager.ui.FileInfoDialog;
import com.cyvolio.cloud.filemanager.ui.FileListener;
import com.cyvolio.cloud.filemanager.ui.FileMenuDialog;
import com.cyvolio.cloud.filemanager.ui.FileOperationDialog;
import com.cyvolio.cloud.filemanager.ui.RenameEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the file manager's screens: their handler (messages go to {@link #handleMessage}), the
 * "just share" mode (extra just_share: files can be picked, not changed), the sort order, the
 * long-press menu, rename, and deleting picked entries off the main thread behind a progress
 * dialog that takes no keys. Every change is published on {@link FileObserverHub}; a screen hears
 * the changes of the others in {@link #onFilesChanged}.
 */
public abstract class FileManagerBaseActivity extends Activity {

	/** Asks a file list to redraw (a thumbnail has arrived). */
	public static final int MSG_REFRESH = RequestIdGenerator.nextId();
	/** Asks the screen to redraw its views. */
	protected static final int UPDATE_VIEWS = RequestIdGenerator.nextId();

	public boolean justShare;

	public final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			FileManagerBaseActivity.this.handleMessage(msg);
		}
	};

	private ProgressDialog progressDialog;
	private FileMenuDialog menuDialog;
	private final List<FileEntry> deleted = new ArrayList<FileEntry>();
	/** Hears the changes published on the hub (this screen's own too) and passes them on. */
	private final FileCacheListener changeListener = new FileCacheListener() {
		@Override
		public void onCacheStart() {
		}

		@Override
		public void onCacheToDB(int what, int arg1, List<FileEntry> entries) {
		}

		@Override
		public void onFile(FileEntry entry) {
		}

		@Override
		public void onBatch(List<FileBatch> batches) {
			List<FileEntry> added = new ArrayList<FileEntry>();
			for (FileBatch batch : batches) {
				added.addAll(batch.added);
			}
			onFilesChanged(added);
		}

		@Override
		public void onCacheEnd() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		justShare = getIntent() != null && getIntent().getBooleanExtra("just_share", false);
		FileObserverHub.getInstance().addListener(changeListener);
	}

	@Override
	protected void onDestroy() {
		FileObserverHub.getInstance().removeListener(changeListener);
		resetState();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	/** Messages of the screen's handler: renames, deletes. */
	protected void handleMessage(Message msg) {
		if (msg.what == FileOperationDialog.MSG_RENAMED || msg.what == FileOperationDialog.MSG_RENAME_FAILED) {
			RenameEvent event = (RenameEvent) msg.obj;
			onRenamed(event);
			if (event.success) {
				FileBatch batch = new FileBatch();
				batch.removed.add(event.entry);
				publish(batch);
			}
		} else if (msg.what == FileScanner.MSG_FILE_DELETED) {
			deleted.add((FileEntry) msg.obj);
		} else if (msg.what == FileScanner.MSG_OPERATION_DONE) {
			dismissProgress();
			FileBatch batch = new FileBatch();
			batch.removed.addAll(deleted);
			deleted.clear();
			publish(batch);
		}
	}

	/** Sorts the lists in order; screens sort their own lists after calling this. */
	protected void onSortChanged(SortOrder order) {
		SortState.order = order;
	}

	/** A rename ended (success or not). */
	protected void onRenamed(RenameEvent event) {
		dismissProgress();
	}

	/** Files were added (addedFiles) or removed on the storage. */
	protected void onFilesChanged(List<FileEntry> addedFiles) {
		dismissProgress();
	}

	private void publish(FileBatch batch) {
		FileObserverHub.getInstance().publish(batch);
	}

	/** Closes the menu and the progress dialog. */
	protected void resetState() {
		if (menuDialog != null && menuDialog.isShowing()) {
			menuDialog.dismiss();
		}
		menuDialog = null;
		dismissProgress();
	}

	protected void showProgress(String message) {
		dismissProgress();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(message);
		progressDialog.setCancelable(false);
		progressDialog.setOnKeyListener(new KeyBlocker(this));
		progressDialog.show();
	}

	protected void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}

	/** Shows the long-press menu of an entry; cancelable: a tap outside closes it. */
	final void showMenu(FileListener listener, boolean cancelable) {
		resetState();
		menuDialog = new FileMenuDialog(this);
		menuDialog.setListener(listener);
		menuDialog.setCanceledOnTouchOutside(cancelable);
		menuDialog.show();
	}

	/** Shows the name, path, size and time of entry. */
	final void showDetails(FileEntry entry) {
		File file = new File(entry.path);
		FileInfoDialog dialog = new FileInfoDialog(this);
		dialog.showFileInfo(entry.getName(), entry.path, entry.size, file.lastModified());
		dialog.show();
	}

	/** Asks for a new name of entry; the result comes to {@link #onRenamed}. */
	final void showRename(FileEntry entry) {
		new FileOperationDialog(this, entry, handler).show();
	}

	/** Asks whether to delete the picked entries of list, then deletes them. */
	final void deleteItems(List<? extends FileEntry> list) {
		List<FileEntry> picked = new ArrayList<FileEntry>();
		for (FileEntry entry : list) {
			if (entry.selected) {
				picked.add(entry);
			}
		}
		confirmDelete(picked);
	}

	/** Asks whether to delete the entries, then deletes them. */
	final void confirmDelete(final List<FileEntry> picked) {
		if (picked.isEmpty()) {
			return;
		}
		new AlertDialog.Builder(this).setMessage(getString(R.string.file_delete_confirm, picked.size()))
				.setPositiveButton(R.string.file_delete, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete(picked);
					}
				}).setNegativeButton(android.R.string.cancel, null).show();
	}

	/**
	 * Deletes the entries off the main thread: a file itself; a folder (the picture folders) its
	 * pictures, and the folder too once it is empty. Each deleted entry comes back as
	 * MSG_FILE_DELETED, then MSG_OPERATION_DONE.
	 */
	final void delete(final List<FileEntry> entries) {
		showProgress(getString(R.string.file_deleting));
		new Thread("FileDelete") {
			@Override
			public void run() {
				for (FileEntry entry : entries) {
					if (deleteEntry(entry)) {
						handler.obtainMessage(FileScanner.MSG_FILE_DELETED, entry).sendToTarget();
					}
				}
				handler.sendEmptyMessage(FileScanner.MSG_OPERATION_DONE);
			}
		}.start();
	}

	static boolean deleteEntry(FileEntry entry) {
		File file = new File(entry.path);
		if (!file.isDirectory()) {
			return file.delete();
		}
		boolean all = true;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				FileCategory kind = FileCategoryResolver.getCategory(child.getName());
				if (child.isFile() && kind == FileCategory.E_PICTURE_CATEGORY) {
					all &= child.delete();
				}
			}
		}
		String[] left = file.list();
		if (left != null && left.length == 0) {
			file.delete();
		}
		return all;
	}
}
