/*
 * Drop-down list of channel nodes shown below an anchor view; tapping a row hands its node to a
 * PopItemClickListener and closes the popup. The list is filled from ChannelDataManager's current
 * ChannelPo when built and again by refresh(). setSelectedUrl checks the node whose req_url
 * matches, which ChannelPopListHView shows as its selected state. Width and vertical position are
 * worked out on the first show() and reused afterwards.
 */
package com.cyvolio.video.business.channel.content;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.channel.data.ChannelDataManager;
import com.cyvolio.video.business.channel.data.ChannelPo;
import com.cyvolio.video.framework.view.HolderViewAdapter;
import com.cyvolio.video.support.util.SystemUtil;

import java.util.Arrays;

public class ChannelPopupWindow {

	private Context context;
	
	private PopupWindow popupWindow;
	
	private ListView listView;
	
	private HolderViewAdapter adapter;
	
	private PopItemClickListener clickListener;
	
	private View anchorView;
	
	private String channelType;
	
	/**
	 * Screen position of the anchor, captured on the first show(); null means it has not been
	 * measured yet.
	 */
	private int[] anchorLocation = null;
	
	private String selectedUrl;
	
	public interface PopItemClickListener{
		void onItemSelected(ChannelPo.Notes channelPo);
	}
	
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int p, long id) {
			// clickListener must be set through setItemClickListener before any row is tapped,
			// since it is used without a null check.
			clickListener.onItemSelected((ChannelPo.Notes) adapter.getItemPo(p));
			dismiss();
			
		}
	};
	
	public ChannelPopupWindow(Context context , View anchor , String type) {
		this.context = context;
		this.anchorView = anchor;
		channelType = type;
		initView(channelType);
	}
	
	private void initView(String type) {
		View contentView = View.inflate(context, R.layout.channel_top_list_view, null);
		listView = (ListView) contentView.findViewById(R.id.channel_top_listview);
		adapter = new HolderViewAdapter(context);
		adapter.setHolderViewClass(ChannelPopListHView.class);
		
		listView.setOnItemClickListener(onItemClickListener);
		// Without a loaded ChannelPo or nodes array the adapter gets no data and the list stays
		// empty until refresh().
		if (ChannelDataManager.getInstance().getChannelPo() != null && ChannelDataManager.getInstance().getChannelPo().nodes != null) {
			adapter.setData(Arrays.asList(ChannelDataManager.getInstance().getChannelPo().nodes));
		}
		listView.setAdapter(adapter);
		// Passing true makes the popup focusable, so it takes touches and the back key while
		// shown.
		popupWindow = new PopupWindow(contentView , LayoutParams.WRAP_CONTENT , LayoutParams.WRAP_CONTENT , true);
		// A non-null background is what lets outside touches and the back key dismiss the popup on
		// older platform versions.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		// Taps on the content area outside the list rows also close the popup.
		contentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				
			}
		});
	}
	
	
	public void dismiss(){
		popupWindow.dismiss();
	}
	
	@SuppressLint("ResourceAsColor")
	public void show(){
		// The anchor is measured only once, so if it moves later the popup still opens at the
		// first position.
		if (anchorLocation == null) {
			anchorLocation = new int[2];
			anchorView.getLocationOnScreen(anchorLocation);
			DisplayMetrics m = SystemUtil.getDisplayMetrics();
			// Width is a third plus an eighth of the screen width with integer division, e.g. 1080
			// px gives 360 + 135 = 495 px.
			popupWindow.setWidth(m.widthPixels/3 + m.widthPixels/8);
			popupWindow.update();
		};
		// x is 0 from the screen's left edge and y is the anchor's top on screen plus its height,
		// so the popup starts right under the anchor.
		popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, 0, anchorLocation[1] + anchorView.getHeight());
	}
	
	public void setItemClickListener(PopItemClickListener listner){
		clickListener = listner;
	}
	
	public int getCount(){
		return adapter.getCount();
	}
	
	public void refresh() {
		if (ChannelDataManager.getInstance().getChannelPo() != null && ChannelDataManager.getInstance().getChannelPo().nodes != null) {
			adapter.setData(Arrays.asList(ChannelDataManager.getInstance().getChannelPo().nodes));
		}
		// The adapter is told to redraw even when no new data was loaded.
		adapter.notifyDataSetChanged();
		
	}
	
	public void setSelectedUrl(String url){
		selectedUrl = url;
		// Only nodes whose req_url equals url end up checked and every other node is cleared, so a
		// url matching none leaves all rows unchecked.
		for (int i = 0; i < adapter.getCount(); i++) {
			ChannelPo.Notes notes = (ChannelPo.Notes) adapter.getItemPo(i);
			if (notes.req_url.equals(selectedUrl)) {
				notes.setChecked(true);
			}else {
				notes.setChecked(false);
			}
		}
		adapter.notifyDataSetChanged();
		
	}
}
