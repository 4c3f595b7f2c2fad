/*
 * Backs a list of engines, one row each showing its icon and title, plus an extra trailing add row
 * while SearchManager.adviceEnabled is set. getCount and isAddPosition both read that flag, so
 * toggling it changes both the row count and which position is the add row. getView hides the
 * engine views on the add row and shows only the add label there.
 */
package com.cyvolio.video.business.search.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.search.manager.AdviceEngine;
import com.cyvolio.video.business.search.manager.SearchManager;

import java.util.ArrayList;

public class AdviceEngineSwitchAdapter extends BaseAdapter {
	private LayoutInflater inflater;

	private ArrayList<AdviceEngine> engines;

	public AdviceEngineSwitchAdapter(Activity activity, ArrayList<AdviceEngine> engines) {
		inflater = activity.getLayoutInflater();
		this.engines = engines;
	}

	@Override
	public int getCount() {
		// With advice enabled there is one row past the engines, so three engines give four rows
		// and the last of them is the add row.
		if(SearchManager.adviceEnabled)
			return engines.size()+1;
		else
			return engines.size();
	}

	/**
	 * Callers must not pass the add position, since it lies one past the last index of engines.
	 */
	public AdviceEngine getEngine(int position) {
		return engines.get(position);
	}

	@Override
	public Object getItem(int position) {
		return getEngine(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * True only for the last row and only while advice is enabled; when it is off, no row is an
	 * add row.
	 */
	public boolean isAddPosition(int position){
		return (SearchManager.adviceEnabled && ((position  == (getCount() -1))? true : false));
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ItemViewHolder holder;
		// Rows are recycled, so both branches below set every view's visibility instead of relying
		// on the freshly inflated state.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.search_switch_engine_list_item, null);

			holder = new ItemViewHolder();
			holder.iconView = (ImageView) convertView.findViewById(R.id.search_advice_switch_engine_list_view_item_icon_iv);
			holder.titleView = (TextView) convertView.findViewById(R.id.search_advice_switch_engine_list_view_item_title_tv);
			holder.selectedView = (ImageView)convertView.findViewById(R.id.search_advice_switch_engine_list_view_item_selected_iv);
			holder.addView = (TextView)convertView.findViewById(R.id.search_advice_switch_engine_list_view_item_add_tv);
			convertView.setTag(holder);
		} else {
			holder = (ItemViewHolder) convertView.getTag();
		}
		if(isAddPosition(position)){
			holder.iconView.setVisibility(View.GONE);
			holder.titleView.setVisibility(View.GONE);
			holder.selectedView.setVisibility(View.GONE);
			holder.addView.setVisibility(View.VISIBLE);
		}else{
			holder.iconView.setVisibility(View.VISIBLE);
			holder.titleView.setVisibility(View.VISIBLE);
			holder.selectedView.setVisibility(View.VISIBLE);
			holder.addView.setVisibility(View.GONE);
			AdviceEngine engine = getEngine(position);
			holder.iconView.setImageResource(engine.getIconResId());
			holder.titleView.setText(engine.title);

			// The selected mark shows only for engines whose isLayoutType3 returns true,
			// overriding the VISIBLE set a few lines above.
			if(engine.isLayoutType3()){
				holder.selectedView.setVisibility(View.VISIBLE);
			}else{
				holder.selectedView.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	private class ItemViewHolder {
		public ImageView iconView;
		public TextView titleView;
		public ImageView selectedView;
		public TextView addView;
	}
}
