package com.cyvolio.cloud.filemanager.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.core.FileCategory;
import com.cyvolio.cloud.device.WeakListenerHandler;
import com.cyvolio.cloud.filemanager.data.FileEntry;
import com.cyvolio.cloud.filemanager.loader.FileLoadMessages;
import com.cyvolio.cloud.filemanager.util.DirSorter;

/**
 * The file list of one category: a list (view mode 0) or a three-column grid (view mode 1) over
 * the same items, with check boxes in selection mode 0. Its loader fills it; clicks go to the
 * item listener and every load is handed to the file loader.
 */
public class FileExplorerView extends FrameLayout {

	final DirSorter<FileEntry> items = new DirSorter<FileEntry>();
	final LayoutInflater inflater;
	// The handler holds its listener weakly; the view keeps it.
	private final FileExplorerLoadHandler loadListener = new FileExplorerLoadHandler(this);
	final Handler loadHandler = new WeakListenerHandler(loadListener);
	final ListView listView;
	final GridView gridView;
	final TextView emptyView;
	private final FileExplorerAdapter adapter = new FileExplorerAdapter(this);

	int viewMode;
	int selectionMode = 1;
	int width;
	boolean scrolling;
	FileCategory category;
	FileExplorerItemListener itemListener;
	FileListLoader fileLoader;
	private FileLoadMessages loader;

	public FileExplorerView(Context context) {
		this(context, null);
	}

	public FileExplorerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		inflater = LayoutInflater.from(context);
		listView = new ListView(context);
		gridView = new GridView(context);
		gridView.setNumColumns(3);
		emptyView = new TextView(context);
		emptyView.setText(com.cyvolio.cloud.R.string.file_explorer_empty);
		emptyView.setGravity(Gravity.CENTER);
		for (android.widget.AbsListView v : new android.widget.AbsListView[] { listView, gridView }) {
			v.setOnItemClickListener(new FileExplorerItemClickListener(this));
			v.setOnItemLongClickListener(new FileExplorerItemLongClickListener(this));
			v.setOnScrollListener(new FileExplorerScrollListener(this));
			addView(v, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setViewMode(0);
	}

	/** Sets what is shown and where it comes from; {@link #start()} loads it. */
	public void init(int viewMode, FileCategory category, FileLoadMessages loader, int width) {
		this.category = category;
		this.loader = loader;
		this.width = width;
		setViewMode(viewMode);
	}

	public void start() {
		reload();
	}

	/** Loads the files again; the list is replaced when they arrive. */
	public void reload() {
		if (loader != null) {
			loader.load(loadHandler);
		}
	}

	public void release() {
		loadHandler.removeCallbacksAndMessages(null);
		loader = null;
	}

	public void addListener(FileExplorerItemListener listener) {
		itemListener = listener;
	}

	public void addListener(FileListLoader listener) {
		fileLoader = listener;
	}

	public DirSorter<FileEntry> getItems() {
		return items;
	}

	/** Selection mode: 0 shows the check boxes, 1 hides them. */
	public void setMode(int mode) {
		selectionMode = mode;
		refresh();
	}

	public void clearSelection() {
		for (FileEntry entry : items) {
			entry.selected = false;
		}
	}

	/** View mode: 0 the list, 1 the grid; the other one is hidden. */
	void setViewMode(int mode) {
		viewMode = mode;
		android.widget.AbsListView shown = mode == 0 ? listView : gridView;
		android.widget.AbsListView hidden = mode == 0 ? gridView : listView;
		hidden.setVisibility(View.GONE);
		hidden.setAdapter(null);
		shown.setVisibility(View.VISIBLE);
		if (shown.getAdapter() == null) {
			shown.setAdapter(adapter);
		}
		emptyView.setVisibility(View.GONE);
	}

	public void refresh() {
		adapter.notifyDataSetChanged();
	}
}
