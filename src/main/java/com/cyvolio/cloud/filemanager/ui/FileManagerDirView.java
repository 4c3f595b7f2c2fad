package com.cyvolio.cloud.filemanager.ui;

import android.content.Context;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.filemanager.data.DirEntry;
import com.cyvolio.cloud.filemanager.data.FileEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A folder browser: the path as a header row, then the folder's sub-folders (and, unless
 * {@link #dirsOnly}, its files), folders first, hidden ones left out. A tap on a folder opens it;
 * the listener hears of each folder shown.
 */
public class FileManagerDirView extends LinearLayout {

	/** Told of the folder the view shows now. */
	public interface DirListener {
		void onDirChanged(String path);
	}

	final Context context;
	final List<FileEntry> items = new ArrayList<FileEntry>();
	String rootPath = "/";
	String sdCardPath;
	/** 1 browse, 2 pick files, 3 pick anything. */
	int mode = 1;
	boolean dirsOnly = true;

	private final ListView listView;
	private final FileManagerDirAdapter adapter;
	private String currentPath;
	private DirListener listener;

	public FileManagerDirView(Context context) {
		this(context, null);
	}

	public FileManagerDirView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		setOrientation(VERTICAL);
		sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		listView = new ListView(context);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		adapter = new FileManagerDirAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				FileEntry entry = items.get(position);
				if (entry.category != FileCategory.E_XLFILE_UPPER && entry.isDirectory()) {
					setPath(entry.path);
					refresh();
					updateButtons();
				}
			}
		});
	}

	public ListView getListView() {
		return listView;
	}

	public void setListener(DirListener listener) {
		this.listener = listener;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setDirsOnly(boolean dirsOnly) {
		this.dirsOnly = dirsOnly;
	}

	/** Forgets the folder shown. */
	public void reset() {
		currentPath = null;
		items.clear();
		adapter.notifyDataSetChanged();
	}

	/** Reads where the storage is again (a card may have come or gone). */
	public void reload() {
		sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public void setPath(String path) {
		if (path != null && path.length() > 1 && path.endsWith(File.separator)) {
			path = path.substring(0, path.length() - 1);
		}
		currentPath = path;
	}

	public String getPath() {
		return currentPath;
	}

	/** Lists the folder again. */
	public void refresh() {
		items.clear();
		if (currentPath != null) {
			FileEntry header = new FileEntry();
			header.path = currentPath;
			header.category = FileCategory.E_XLFILE_UPPER;
			items.add(header);
			File[] files = new File(currentPath).listFiles(new HiddenFileFilter(this));
			List<FileEntry> read = new ArrayList<FileEntry>();
			if (files != null) {
				for (File f : files) {
					if (f.isDirectory()) {
						DirEntry dir = new DirEntry(f);
						dir.showSpace = f.getAbsolutePath().equals(sdCardPath);
						read.add(dir);
					} else {
						read.add(new FileEntry(f));
					}
				}
			}
			@SuppressWarnings("unchecked")
			java.util.Comparator<FileEntry> byName = new FileNameComparator(this);
			Collections.sort(read, byName);
			items.addAll(read);
		}
		adapter.notifyDataSetChanged();
	}

	/** Tells the listener of the folder shown, so the screen can show it and its buttons. */
	public void updateButtons() {
		if (listener != null) {
			listener.onDirChanged(currentPath);
		}
	}

	public boolean canGoUp() {
		return currentPath != null && !currentPath.equals(rootPath) && new File(currentPath).getParent() != null;
	}

	public void goUp() {
		if (canGoUp()) {
			setPath(new File(currentPath).getParent());
			refresh();
			updateButtons();
		}
	}
}
