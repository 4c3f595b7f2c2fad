/*
 * Pops up a grid of search engines over the current screen. loadEngines fills the grid from
 * SearchEngineManager's list. A tap stores the tapped position as the selected engine and closes
 * the window, so loadEngines must run before the window is shown or the grid stays empty.
 */
package com.cyvolio.video.business.browser;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.browser.searchengine.SearchEngineManager;
import com.cyvolio.video.business.browser.searchengine.SearchEnginePo;
import com.cyvolio.video.framework.view.HolderViewAdapter;

import java.util.List;

public class SearchEngineSelectWindow extends PopupWindow implements AdapterView.OnItemClickListener {
	private Context context;
	GridView engineGrid;

	public SearchEngineSelectWindow(Context context) {
		super(LayoutInflater.from(context).inflate(R.layout.view_search_engine_select, null), WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		this.context = context;
		View contentView = getContentView();
		engineGrid = (GridView) contentView.findViewById(R.id.gv_engine_list);
		engineGrid.setOnItemClickListener(this);

		// PopupWindow only closes on outside touches when it has a background, so an empty
		// drawable is set.
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setContentView(contentView);
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
		// The grid position is passed as the engine index; the adapter's rows follow the order of
		// the list that getEngineList returned.
		SearchEngineManager.getInstance(context).setSelectedEngine(i);
		dismiss();
	}

	public void loadEngines() {
		List<SearchEnginePo> engines = SearchEngineManager.getInstance(context).getEngineList();
		// With no engines, the grid keeps whatever adapter it already had.
		if (engines == null || engines.size() == 0) {
			return;
		}

		HolderViewAdapter adapter = new HolderViewAdapter(context, engines, SearchEngineHView.class);
		engineGrid.setAdapter(adapter);
	}
}
