package com.cyvolio.cloud.createtask;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * A list of files: either a folder browser from a root (".." goes up, a folder opens, a file with
 * the wanted extension is chosen) or a fixed list of file paths (a tap chooses one).
 */
public class FileExplorerListView extends ListView implements AdapterView.OnItemClickListener {

	/** Told of the file chosen. */
	public interface OnTorrentFileClickListener {
		void onTorrentFileSelected(String filePath);
	}

	private static final String UP = "..";

	private final ArrayAdapter<String> adapter;
	private final List<File> shown = new ArrayList<File>();
	private File root;
	private File current;
	private String extension = "";
	/** A fixed list of paths in place of the folder browser. */
	private List<String> fileList;
	private OnTorrentFileClickListener listener;

	public FileExplorerListView(Context context) {
		this(context, null);
	}

	public FileExplorerListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
		setAdapter(adapter);
		setOnItemClickListener(this);
	}

	/** Browses from root, showing folders and the files ending in extension. */
	public void initExplorer(String rootPath, String extension) {
		this.root = new File(rootPath);
		this.extension = extension == null ? "" : extension.toLowerCase(Locale.US);
		this.fileList = null;
		open(root);
	}

	/** Shows these paths in place of a folder. */
	public void setFileList(List<String> paths) {
		fileList = paths;
		refreshList(paths);
	}

	public void refreshList(List<String> paths) {
		fileList = paths;
		shown.clear();
		adapter.clear();
		if (paths != null) {
			for (String p : paths) {
				File f = new File(p);
				shown.add(f);
				adapter.add(f.getName());
			}
		}
		adapter.notifyDataSetChanged();
	}

	public void clearList() {
		shown.clear();
		adapter.clear();
		adapter.notifyDataSetChanged();
	}

	/** The folder shown. */
	public File getmCurFile() {
		return current;
	}

	public void setOnTorrentFileClickListener(OnTorrentFileClickListener listener) {
		this.listener = listener;
	}

	private void open(File dir) {
		current = dir;
		shown.clear();
		adapter.clear();
		if (!dir.equals(root) && dir.getParentFile() != null) {
			shown.add(dir.getParentFile());
			adapter.add(UP);
		}
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File f : files) {
				if (f.isDirectory() || f.getName().toLowerCase(Locale.US).endsWith(extension)) {
					shown.add(f);
					adapter.add(f.isDirectory() ? f.getName() + "/" : f.getName());
				}
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		File f = shown.get(position);
		if (fileList == null && f.isDirectory()) {
			open(f);
		} else if (listener != null) {
			listener.onTorrentFileSelected(f.getAbsolutePath());
		}
	}
}
