package com.cyvolio.cloud.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/**
 * A list that lays its adapter's items out in columns (two a row), under header views that scroll
 * with it, over a footer row that says whether more is loading, all is shown or the next page
 * failed; a tap on the footer asks the {@link OnRefreshListener} for the next page. Item clicks
 * are told with their position counted after the headers.
 */
public class MultiColumnFootListView extends PLA_AbsListView implements View.OnClickListener {

	/** Asked for the next page. */
	public interface OnRefreshListener {
		void onRefresh();
	}

	private static final int COLUMNS = 2;

	private final LinearLayout footer;
	private final TextView footerText;
	private final ProgressBar footerProgress;
	private OnRefreshListener refreshListener;
	private ListAdapter items;
	private final Rows rows = new Rows();
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			rows.notifyDataSetChanged();
		}

		@Override
		public void onInvalidated() {
			rows.notifyDataSetInvalidated();
		}
	};

	public MultiColumnFootListView(Context context) {
		this(context, null);
	}

	public MultiColumnFootListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int height = Math.round(48 * context.getResources().getDisplayMetrics().density);
		footer = new LinearLayout(context);
		footer.setId(R.id.foot_view_layout);
		footer.setGravity(Gravity.CENTER);
		footer.setMinimumHeight(height);
		footerProgress = new ProgressBar(context);
		footer.addView(footerProgress, new LinearLayout.LayoutParams(height / 2, height / 2));
		footerText = new TextView(context);
		footerText.setId(R.id.gridview_footview_text);
		footer.addView(footerText);
		footer.setOnClickListener(this);
		addFooterView(footer, null, false);
		hideFootView();
	}

	public void addHeadView(View view) {
		addHeaderView(view, null, false);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (items != null) {
			items.unregisterDataSetObserver(observer);
		}
		items = adapter;
		if (items != null) {
			items.registerDataSetObserver(observer);
		}
		super.setAdapter(rows);
	}

	public void scrollToPosition(int position) {
		setSelection(position);
	}

	public void setFootviewState(MyListView.FooterState state) {
		switch (state) {
		case REFRESHING:
			showFoot(true, R.string.mylistview_loading);
			break;
		case VISIBLE:
			showFoot(false, R.string.mylistview_more);
			break;
		default:
			hideFootView();
			break;
		}
	}

	public void hideFootView() {
		footer.setVisibility(View.GONE);
		footerText.setText("");
	}

	/** Everything is shown. */
	public void showFootNoMore() {
		showFoot(false, R.string.list_no_more);
	}

	/** The next page failed; a tap asks again. */
	public void showFootError() {
		showFoot(false, R.string.list_load_failed);
	}

	private void showFoot(boolean loading, int text) {
		footer.setVisibility(View.VISIBLE);
		footerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
		footerText.setText(text);
	}

	/** A tap on the footer, when it is not loading or done, asks for the next page. */
	@Override
	public void onClick(View v) {
		CharSequence text = footerText.getText();
		if (refreshListener != null && footerProgress.getVisibility() != View.VISIBLE
				&& !getContext().getString(R.string.list_no_more).contentEquals(text)) {
			showFoot(true, R.string.mylistview_loading);
			refreshListener.onRefresh();
		}
	}

	/** The adapter's items, COLUMNS to a row. */
	private final class Rows extends BaseAdapter {

		@Override
		public int getCount() {
			return items == null ? 0 : (items.getCount() + COLUMNS - 1) / COLUMNS;
		}

		@Override
		public Object getItem(int row) {
			return items.getItem(row * COLUMNS);
		}

		@Override
		public long getItemId(int row) {
			return row;
		}

		@Override
		public View getView(int row, View convertView, ViewGroup parent) {
			LinearLayout line = new LinearLayout(getContext());
			line.setOrientation(LinearLayout.HORIZONTAL);
			for (int column = 0; column < COLUMNS; column++) {
				final int index = row * COLUMNS + column;
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
						ViewGroup.LayoutParams.WRAP_CONTENT, 1);
				if (index < items.getCount()) {
					final View cell = items.getView(index, null, line);
					cell.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							performItemClick(cell, getHeaderViewsCount() + index);
						}
					});
					line.addView(cell, lp);
				} else {
					line.addView(new View(getContext()), lp);
				}
			}
			return line;
		}
	}
}
