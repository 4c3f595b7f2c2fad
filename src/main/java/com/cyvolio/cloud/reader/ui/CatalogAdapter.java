/*
 * Holds its own copy of the catalog's chapters, filled by setChapters and drawn one row per
 * chapter. The activity's chapterId marks the selected row, and positionOf finds that row for
 * scrolling. A tap ends the activity with the tapped chapter's id.
 */
package com.cyvolio.cloud.reader.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.reader.Chapter;
import com.cyvolio.cloud.reader.ChapterList;
import com.cyvolio.cloud.util.TaskEvents;

import java.util.ArrayList;
import java.util.List;

/**
 * The catalog's rows: each chapter's title, the one being read marked; tapping a chapter returns
 * it to the reader (result 3002 with "chapterid").
 */
final class CatalogAdapter extends BaseAdapter {
	final XLReaderCatalogActivity activity;
	final TaskEvents.MessageHandler handler;
	private final List<Chapter> chapters = new ArrayList<Chapter>();

	CatalogAdapter(XLReaderCatalogActivity activity, TaskEvents.MessageHandler handler) {
		this.activity = activity;
		this.handler = handler;
	}

	/**
	 * The list is cleared first, so a null catalog leaves the adapter empty, and
	 * notifyDataSetChanged makes the list draw the new rows.
	 */
	void setChapters(ChapterList list) {
		chapters.clear();
		if (list != null) {
			chapters.addAll(list.chapters);
		}
		notifyDataSetChanged();
	}

	/** Row of the chapter with this id, or 0. */
	int positionOf(long chapterId) {
		// This is a linear scan. With ids 10, 11 and 12, id 12 gives row 2, while an id not in the
		// list, such as 99, gives row 0, the top.
		for (int i = 0; i < chapters.size(); i++) {
			if (chapters.get(i).id == chapterId) {
				return i;
			}
		}
		return 0;
	}

	@Override
	public int getCount() {
		return chapters.size();
	}

	@Override
	public Chapter getItem(int position) {
		return chapters.get(position);
	}

	@Override
	public long getItemId(int position) {
		return chapters.get(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused when one is given. The click listener is set again on every
		// bind, so a recycled row opens the chapter it now shows rather than the one it showed
		// before.
		View view = convertView != null ? convertView
				: LayoutInflater.from(activity).inflate(R.layout.xlreader_catalog_item, parent, false);
		final Chapter chapter = getItem(position);
		TextView title = (TextView) view.findViewById(R.id.xlreader_catalog_title);
		title.setText(chapter.title);
		// The selected state is what marks the chapter being read.
		title.setSelected(chapter.id == activity.chapterId);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("chapterid", chapter.id);
				// The caller gets result code 3002, and the chosen chapter's id under "chapterid".
				activity.setResult(3002, data);
				activity.finish();
			}
		});
		return view;
	}
}
