/*
 * Lets the user pick one device from a list shown in a full-width drop-down popup. The constructor
 * inflates the layout, binds the DevicePo list to RemoteDeviceListHView rows and creates the
 * window. The class listens for row clicks itself, passes the chosen DevicePo to the
 * OnDeviceSelectedListener, and then dismisses the popup.
 */
package com.cyvolio.video.business.download.remote;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.download.remote.data.DevicePo;
import com.cyvolio.video.framework.view.HolderViewAdapter;

import java.util.List;

public class DevicesPopUpWindow implements OnItemClickListener {
	
	private Context mContext;
	private PopupWindow mPopupWindow;
	private int[] mLocation = null;
	private View mPopView;
	private ListView mListView;
	private HolderViewAdapter holderAdapter;
	private List<DevicePo> datas;
	private OnDeviceSelectedListener selectDeviceListener;
	
	public DevicesPopUpWindow(Context context, List<DevicePo> data, OnDeviceSelectedListener listener){
		this.mContext = context;
		this.datas = data;
		this.selectDeviceListener = listener;
		initPopWindow();
	}
	
	private void initPopWindow(){
		mPopView = View.inflate(mContext, R.layout.remote_device_pop_up_window, null);
		mListView = (ListView) mPopView.findViewById(R.id.remote_device_list);
		mListView.setOnItemClickListener(this);
		holderAdapter = new HolderViewAdapter(mContext);
		holderAdapter.setItemViewTypes(RemoteDeviceListHView.class);
		holderAdapter.setData(datas);
		mListView.setAdapter(holderAdapter);
		holderAdapter.notifyDataSetChanged();
		
		// The transparent background plus setFocusable(true) lets a touch outside the window or
		// the back key close it, and update applies those settings.
		mPopupWindow = new PopupWindow(mPopView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(android.R.color.transparent));
		mPopupWindow.setFocusable(true);
		mPopupWindow.update();
	}
	
	public void show(View mBaseView){
		if(mLocation == null){
			mLocation = new int[2];
			mBaseView.getLocationOnScreen(mLocation);
			mPopupWindow.update();
		}
		// Half the width difference between anchor and popup. For example, an anchor 300 wide and
		// a popup 200 wide give 50. Math.abs keeps the offset non-negative when the popup is the
		// wider one.
		int loc_x = Math.abs((mBaseView.getWidth() - mPopupWindow.getWidth())) / 2;
		mPopupWindow.showAsDropDown(mBaseView, loc_x, 0);
	}
	
	/**
	 * Uses the caller's offsets directly and skips the centring done by show(View).
	 */
	public void show(View anchor, int xoff, int yoff){
		mPopupWindow.showAsDropDown(anchor, xoff, yoff);
	}
	
	public boolean isShowing(){
		return mPopupWindow.isShowing();
	}
	
	public void dismiss(){
		mPopupWindow.dismiss();
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position indexes datas directly, which relies on the adapter rows keeping the list
		// order. The listener from the constructor is called without a null check, and it runs
		// before the window is dismissed.
		this.selectDeviceListener.onDeviceSelected(datas.get(position));		
		dismiss();
	}
	
	
	public interface OnDeviceSelectedListener{
		public void onDeviceSelected(DevicePo deviceInfo);
	}
}
