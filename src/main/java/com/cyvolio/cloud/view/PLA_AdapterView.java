package com.cyvolio.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;

/**
 * The base of the multi-column lists: a vertical list whose item clicks go to an
 * {@link OnItemClickListener} told the list, the item's view and its position (header rows
 * counted, as in a ListView).
 */
public class PLA_AdapterView<T extends Adapter> extends ListView {

	/** Told which item was clicked. */
	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener itemClickListener;

	public PLA_AdapterView(Context context) {
		super(context);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		itemClickListener = listener;
	}

	/** Tells the listener of a click on the item at position; false when none listens. */
	protected boolean performItemClick(View view, int position) {
		if (itemClickListener == null) {
			return false;
		}
		itemClickListener.onItemClick(this, view, position, position);
		return true;
	}
}
