/*
 * Handles a click on a FileExplorerListView row. It first turns the click position into an index
 * in the list's items, then reads that row's map. A folder (type 0) becomes the new current
 * directory and the list reloads. A file is handed to FileOpener, except a torrent file when a
 * callback is set.
 */
package com.cyvolio.cloud.app.ui;

import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.cloud.openwith.FileOpener;

import java.util.Map;

final class FileExplorerItemClickListener implements AdapterView.OnItemClickListener {
	
	private final FileExplorerListView listView;
	
	FileExplorerItemClickListener(FileExplorerListView listView_) {
		this.listView = listView_;
	}
	
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In modes 1000 and 1001 the clicked position is one greater than the items index, so it
		// is shifted down; for example, position 1 maps to index 0.
		if(listView.mode == 1000 || listView.mode == 1001) {
			--position;
		}
		// Out-of-range positions, such as the -1 left by shifting position 0, are ignored.
		if(position < 0 || position >= listView.items.size()) {
			return;
		}
		
		// currentDir takes the row's "info" path for files as well as folders, so the path passed
		// to FileOpener below is the clicked file's own path.
		listView.currentDir = (String) ((Map) listView.items.get(position)).get("info");
		if((Integer) ((Map) listView.items.get(position)).get("type") == 0) {
			listView.currentDir = (String) ((Map) listView.items.get(position)).get("info");
			new StringBuilder("mDir = ").append(listView.currentDir);
			// The items are reloaded before refreshView and notifyDataSetChanged, so the adapter's
			// count reads the new list.
			listView.items = listView.loadItems();
			
			listView.refreshView();
			listView.adapter.notifyDataSetChanged();
		}
		else {
			String fileName = (String) ((Map) listView.items.get(position)).get("fileName");
			final int lastDot = fileName.lastIndexOf(".");
			// The extension is the text after the last dot; a name with no dot goes straight to
			// FileOpener.
			if(-1 != lastDot) {
				fileName = fileName.substring(lastDot + 1);
				if(fileName.equals("torrent") && null != listView.callback) {
					FileOpenCallback callback = listView.callback;
					String torrentPath = listView.currentDir;
					return;
				}
			}
	
			FileOpener.open(listView.currentDir);
		}
	}
}
