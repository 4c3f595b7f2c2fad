/*
 * Shows one row per engine plus one final entry row, all from one layout whose parts are switched
 * on and off. Engine rows show an icon, a title and a chosen mark; the entry row shows only its
 * add view. Positions 0 to size-1 are engines and position size is the entry, which getEngine and
 * getItem report as null. The engine list is held by reference, so changes to it appear on the
 * next redraw.
 */
package com.cyvolio.cloud.action.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;

import java.util.List;

/**
 * The engines to switch to (the chosen one marked), and last the entry that opens the custom
 * engine editor.
 */
public class EngineAdviseAdapter extends BaseAdapter {

	private final List<AdviseEngine> engines;
	private final LayoutInflater inflater;

	public EngineAdviseAdapter(Context context, List<AdviseEngine> engines) {
		this.engines = engines;
		this.inflater = LayoutInflater.from(context);
	}

	/** Whether the row is the custom engine entry (the last). */
	public boolean isDiyEntry(int position) {
		// With three engines, positions 0 to 2 are engines and 3 is the entry. An empty list
		// leaves only the entry at 0.
		return position == engines.size();
	}

	public AdviseEngine getEngine(int position) {
		return isDiyEntry(position) ? null : engines.get(position);
	}

	@Override
	public int getCount() {
		return engines.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return getEngine(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: inflater.inflate(R.layout.search_switch_engine_list_item, parent, false);
		ImageView icon = (ImageView) row.findViewById(R.id.search_advice_switch_engine_list_view_item_icon_iv);
		TextView title = (TextView) row.findViewById(R.id.search_advice_switch_engine_list_view_item_title_tv);
		View chosen = row.findViewById(R.id.search_advice_switch_engine_list_view_item_selected_iv);
		View add = row.findViewById(R.id.search_advice_switch_engine_list_view_item_add_tv);
		boolean diy = isDiyEntry(position);
		icon.setVisibility(diy ? View.GONE : View.VISIBLE);
		title.setVisibility(diy ? View.GONE : View.VISIBLE);
		add.setVisibility(diy ? View.VISIBLE : View.GONE);
		// The mark is hidden first and shown again only for a selected engine, so a recycled row
		// never keeps an old mark.
		chosen.setVisibility(View.GONE);
		if (!diy) {
			AdviseEngine engine = engines.get(position);
			int res = engine.getIconRes();
			// An icon resource of -1 falls back to the generic search icon.
			icon.setImageResource(res == -1 ? R.drawable.ic_search_all : res);
			title.setText(engine.title);
			chosen.setVisibility(engine.isSelected() ? View.VISIBLE : View.GONE);
		}
		return row;
	}
}
