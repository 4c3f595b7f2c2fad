/*
 * Shows the top-level channel list as a grid, and opens a channel's own screen when a cell is
 * tapped. initData checks the network, then either runs a DataTask with this fragment as its
 * listener or shows the failure state. onPrepare switches to the loading state and points the task
 * at the channel endpoint with caching on. onComplete passes the parsed ChannelPo to
 * handleChannelResult. A result with rtn 0 fills the adapter and is also stored in
 * ChannelDataManager; any other result shows the retry panel. updateViewState switches between the
 * grid and the CommonEmptyView.
 */
package com.cyvolio.video.business.channel;

import android.annotation.SuppressLint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.channel.content.SubChannelFragment;
import com.cyvolio.video.business.channel.data.ChannelDataManager;
import com.cyvolio.video.business.channel.data.ChannelPo;
import com.cyvolio.video.business.channel.util.ChannelUtil;
import com.cyvolio.video.business.channel.util.RequestUrl;
import com.cyvolio.video.business.player.core.NetworkHelper;
import com.cyvolio.video.framework.BaseFragment;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.view.HolderViewAdapter;
import com.cyvolio.video.support.widget.CommonEmptyView;

import java.util.Arrays;

/**
 * 频道
 */
public class ChannelFragment extends BaseFragment implements DataTask.DataTaskListener {
	public enum EmptyStatus {
		LOADING, LOAD_FAILED, LOAD_SUCCESS
	}
	
	/**
	 * Starts as LOADING; updateViewState takes the state as an argument and never writes this
	 * field.
	 */
	protected EmptyStatus status = EmptyStatus.LOADING;
	/**
	 * Set by the view injector; it is null until injection runs and null again after reset.
	 */
	GridView channelGrid;
	CommonEmptyView emptyView;
	
	private HolderViewAdapter adapter;
	private DataTask dataTask;

	
	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		return super.inflateView(inflater, container, savedInstanceState, R.layout.channel);
	}
	
	@Override public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override public void initViewProperty() {
		adapter = new HolderViewAdapter(getActivity());
		channelGrid.setAdapter(adapter);
		channelGrid.setOnItemClickListener(itemClickListener);
		// A fully transparent selector, so tapping a cell draws no highlight.
		channelGrid.setSelector(new ColorDrawable(0x00000000));
		
		emptyView.setRefreshBtnOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				// Retry reruns the whole load, including the network check.
				initData();
			}
		});
	}

	@SuppressLint("NewApi") @Override public void initData() {
		// Without a network no task is created, and the empty view shows the error text straight
		// away.
		if (NetworkHelper.isNetworkAvailable(getActivity())) {
			dataTask = createDataTask(this);
			dataTask.execute();
		}else{
			updateViewState(EmptyStatus.LOAD_FAILED);
		}
	}
	
	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The clicked item is cast to ChannelPo.Notes, so the adapter must hold only that
			// type. Its type, request url and name become the arguments of a SubChannelFragment
			// opened in the shared host activity.
			SharedFragmentActivity.startFragmentActivity(getActivity(),
					SubChannelFragment.class,
					createSubChannelArguments(adapter.getItemPo(position)));
		}
	};
	
	/**
	 * 进入频道详情
	 */
	private Bundle createSubChannelArguments(Object obj) {
		ChannelPo.Notes notes = (ChannelPo.Notes) obj;
		return ChannelUtil.createChannelArguments(notes.type, notes.req_url, notes.show_name);
	}
	
	/**
	 * 处理频道结果
	 */
	private void handleChannelResult(ChannelPo result) {
		// A null result and a result with a non-zero rtn both take the failure branch.
		if (result != null && result.rtn == 0) {
			updateViewState(EmptyStatus.LOAD_SUCCESS);
			adapter.setData(Arrays.asList(result.nodes));
			// Cells for this data are built as ChannelGridHView.
			adapter.setHolderViewClass(ChannelGridHView.class);
			adapter.notifyDataSetChanged();
			
			// 频道数据中保存
			ChannelDataManager.getInstance().setChannelData(result);
		}else{
			updateViewState(EmptyStatus.LOAD_FAILED);
		}
	}

	@Override public void onPrepare(DataTask task) {
		updateViewState(EmptyStatus.LOADING);
		
		task.setCacheEnabled(true);
		// RequestUrl.buildUrl turns the relative path into the full request url.
		task.setUrl(RequestUrl.buildUrl("mobile/channel"));
	}

	@Override public void onComplete(int code, String body, DataTask task) {
		// If getResult gives null, handleChannelResult treats it as a failure.
		ChannelPo result = task.getResult(ChannelPo.class);
		handleChannelResult(result);
	}
	
	protected void updateViewState(EmptyStatus state) {
		switch(state) {
		case LOADING:
			emptyView.setVisibility(View.VISIBLE);
			emptyView.show();
			emptyView.hide();
			emptyView.showLoading();
			break;
		case LOAD_FAILED:
			// On failure the grid is hidden, so only the error panel and its retry button stay on
			// screen.
			channelGrid.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
			emptyView.show();
			emptyView.hideLoading();
			emptyView.show();
			emptyView.setTopText(R.string.net_error_top_empty_notice);
			emptyView.setBottomText(R.string.net_error_bottom_empty_notice);
			break;
		case LOAD_SUCCESS:
			channelGrid.setVisibility(View.VISIBLE);
			emptyView.hide();
			emptyView.setVisibility(View.GONE);
			break;
		}
	}
}
