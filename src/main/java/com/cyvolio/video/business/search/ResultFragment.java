/*
 * Shows a list of search results handed in by the caller and opens the detail screen for a tapped
 * result. The caller sets the items through setResultItems, and initData then builds a holder-view
 * adapter over them, binds it to the injected list view and attaches the click handler.
 * setResultItems has to be called before initData, because the adapter and the click handler both
 * read resultItems.
 */
package com.cyvolio.video.business.search;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.search.po.SearchResponsePo;
import com.cyvolio.video.business.search.view.SearchResultHView;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.view.HolderViewAdapter;

import java.util.ArrayList;

public class ResultFragment extends BaseFragment{
	ListView reslutList;
	
	private ArrayList<SearchResponsePo.SiteInfo.SearchResultItemPo> resultItems;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.inflateView(inflater, container, savedInstanceState, R.layout.search_result_list);
		
	}
	
	/**
	 * Only the reference is stored, and the click handler reads this same field when a row is
	 * tapped.
	 */
	public void setResultItems(ArrayList<SearchResponsePo.SiteInfo.SearchResultItemPo> items){
		resultItems = items;
	}

	@Override
	public void initViewProperty() {
		
	}

	@Override
	public void initData() {
		HolderViewAdapter adapter = new HolderViewAdapter(getActivity());
		adapter.setHolderViewClass(SearchResultHView.class);
		adapter.setData(resultItems);
		reslutList.setAdapter(adapter);
		
		reslutList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adView, View v,
					int position, long id) {
				// The row position indexes straight back into resultItems, so the row order must
				// match that list.
				SearchResponsePo.SiteInfo.SearchResultItemPo searchResultItemPo = resultItems.get(position); 
				SearchUtil.openDetail(getActivity(), searchResultItemPo);
			}
		});
		adapter.notifyDataSetChanged();
	}
	

}
