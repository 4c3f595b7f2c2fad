/*
 * Binds SiteHistory records to rows and keeps the multi-select state: each record's selected flag
 * is its pick, set by row taps through the item listener, by check boxes or all at once, and read
 * back by getSelectedItems, whose result can feed removeItems. Long presses go to the enclosing
 * list's own long-click listener.
 */
package com.cyvolio.cloud.search.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.SiteHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a site list: name, address and download count; in edit state 2 (multi-select) a
 * check box per row. A tap on a row goes to the item listener; a tap on a check box to the
 * action listener.
 */
public class SiteHistoryAdapter extends ArrayAdapter<SiteHistory> {

	/** A row was tapped. */
	public interface ItemListener {
		void onItemClick(int position, SiteHistory site);
	}

	/** A row's check box was tapped (multi-select). */
	public interface ActionListener {
		void onCheckChanged(int position, SiteHistory site);
	}

	private final int layout;
	/**
	 * Starts at 1 (normal); no range is checked, and only 2 shows check boxes.
	 */
	private int editState = 1;
	private ItemListener itemListener;
	private ActionListener actionListener;

	public SiteHistoryAdapter(Context context, int layout, ArrayList<SiteHistory> sites) {
		super(context, layout, sites);
		this.layout = layout;
	}

	public void setItemListener(ItemListener listener) {
		itemListener = listener;
	}

	public void setActionListener(ActionListener listener) {
		actionListener = listener;
	}

	/** 1 normal, 2 multi-select. */
	public void setEditState(int state) {
		editState = state;
		// Redraws so the check boxes show or hide at once.
		notifyDataSetChanged();
	}

	public int getEditState() {
		return editState;
	}

	/**
	 * selectAll and unselectAll change only the flags, with no redraw; the caller calls
	 * notifyDataSetChanged to show them.
	 */
	public void selectAll() {
		for (int i = 0; i < getCount(); i++) {
			getItem(i).selected = true;
		}
	}

	public void unselectAll() {
		for (int i = 0; i < getCount(); i++) {
			getItem(i).selected = false;
		}
	}

	public List<SiteHistory> getSelectedItems() {
		List<SiteHistory> list = new ArrayList<SiteHistory>();
		for (int i = 0; i < getCount(); i++) {
			if (getItem(i).selected) {
				list.add(getItem(i));
			}
		}
		return list;
	}

	public void removeItems(List<SiteHistory> sites) {
		// Stops the redraw per remove so removing N sites redraws once; ArrayAdapter turns the
		// flag back on in notifyDataSetChanged.
		setNotifyOnChange(false);
		for (SiteHistory site : sites) {
			remove(site);
		}
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when given; every listener is set again on each bind so it holds
		// this row's position and site.
		View view = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layout, parent, false);
		final SiteHistory site = getItem(position);
		((TextView) view.findViewById(R.id.site_title)).setText(site.title);
		((TextView) view.findViewById(R.id.site_url)).setText(site.url);
		TextView count = (TextView) view.findViewById(R.id.site_count);
		// The count view is optional: layouts without site_count skip it.
		if (count != null) {
			count.setText(getContext().getString(R.string.site_download_count, site.count));
		}
		CheckBox check = (CheckBox) view.findViewById(R.id.site_check);
		check.setVisibility(editState == 2 ? View.VISIBLE : View.GONE);
		// The tick comes from the model on every bind, so a recycled row never keeps the last
		// site's tick.
		check.setChecked(site.selected);
		check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box has already toggled itself, so its state is copied into the model.
				site.selected = ((CheckBox) v).isChecked();
				if (actionListener != null) {
					actionListener.onCheckChanged(position, site);
				}
			}
		});
		final ViewGroup list = parent;
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Calls the parent list's item long-click listener, with the position also as the
				// id; with no listener, or a parent that is no AdapterView, the press is
				// unhandled.
				android.widget.AdapterView.OnItemLongClickListener l = list instanceof android.widget.AdapterView
						? ((android.widget.AdapterView<?>) list).getOnItemLongClickListener() : null;
				return l != null && l.onItemLongClick((android.widget.AdapterView<?>) list, v, position, position);
			}
		});
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemListener != null) {
					itemListener.onItemClick(position, site);
				}
			}
		});
		return view;
	}
}
