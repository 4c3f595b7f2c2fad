package com.cyvolio.cloud.reader.ui;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.reader.source.BookSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The panel of sites a chapter can be read from. It shows "loading" until the sites come, then
 * lists them; tapping one makes it the chapter's chosen site and tells the reader (MSG_SOURCE_CHANGED
 * with the site), which reloads the chapter from there. It remembers per chapter the site chosen and
 * the site the chapter was last read from.
 */
final class ReaderMenu implements AdapterView.OnItemClickListener {
	private final View panel;
	private final ListView list;
	private final TextView hint;
	private final Handler handler;
	private final List<BookSource> shown = new ArrayList<BookSource>();
	private final ArrayAdapter<String> adapter;
	private final Map<Long, BookSource> selected = new HashMap<Long, BookSource>();
	private final Map<Long, String> current = new HashMap<Long, String>();
	private String bookId;
	private long chapterId = -1;

	ReaderMenu(Activity activity, ViewGroup root, Handler handler) {
		this.handler = handler;
		panel = root.findViewById(R.id.bookreader_source_menu);
		list = (ListView) root.findViewById(R.id.bookreader_source_list);
		hint = (TextView) root.findViewById(R.id.bookreader_source_hint);
		adapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>());
		list.setAdapter(adapter);
		list.setOnItemClickListener(this);
	}

	void setBook(String bookId, long chapterId) {
		if (this.bookId != null && !this.bookId.equals(bookId)) {
			selected.clear();
			current.clear();
		}
		this.bookId = bookId;
		this.chapterId = chapterId;
	}

	boolean isMenuShown() {
		return panel.getVisibility() == View.VISIBLE;
	}

	void setMenuVisibility(int visibility) {
		panel.setVisibility(visibility);
	}

	/** The site chosen for the chapter, or null. */
	BookSource getSelectedSource(long chapterId) {
		return selected.get(chapterId);
	}

	/** Name of the site chosen for the chapter, or null. */
	String getSourceName(long chapterId) {
		BookSource source = selected.get(chapterId);
		return source != null ? source.name : null;
	}

	/** Records the site the chapter is read from. */
	void updateSource(long chapterId, String source, boolean next) {
		this.chapterId = chapterId;
		current.put(chapterId, source);
	}

	/**
	 * Shows the chapter's sites: the list given, else only the site chosen before, else (nothing
	 * known yet) the loading hint.
	 */
	void showSources(long chapterId, List<BookSource> sources, BookSource chosen) {
		this.chapterId = chapterId;
		shown.clear();
		if (sources != null) {
			shown.addAll(sources);
		} else if (chosen != null) {
			shown.add(chosen);
		}
		adapter.clear();
		for (BookSource source : shown) {
			adapter.add(source.name.equals(current.get(chapterId)) || source == chosen ? source.name + " ✓" : source.name);
		}
		adapter.notifyDataSetChanged();
		hint.setText(sources == null && chosen == null ? R.string.xl_reader_source_loading : R.string.xl_reader_source_none);
		hint.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BookSource source = shown.get(position);
		selected.put(chapterId, source);
		setMenuVisibility(View.GONE);
		handler.obtainMessage(XLReaderMessageCallback.MSG_SOURCE_CHANGED, source).sendToTarget();
	}
}
