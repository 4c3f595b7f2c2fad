/*
 * Wraps a cancelable `AlertDialog` that holds a `ListView` with a footer row. Item clicks, footer
 * included, go to the internal `ShareClickListener`, which passes them on to whatever listener the
 * owner set.
 */
package com.cyvolio.video.business.share;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvolio.cloud.R;

/**
 * 分享弹出窗口
 *
 */
public class SharePopupWindow {
	private Dialog mDialog;
	private ListView mListView;
	private ShareAdapter mShareAdpater;
	private AdapterView.OnItemClickListener onItemClickListener;
	private View mFootView;
	
	public SharePopupWindow(Activity mActivity,View view) {
		super();
		View popupView = LayoutInflater.from(mActivity).inflate(R.layout.share, null);
		mFootView = LayoutInflater.from(mActivity).inflate(R.layout.share_foot, null);
		
		mListView = (ListView) popupView.findViewById(R.id.share_content);
		// The footer is added before any adapter is set, which older Android versions require.
		// Passing true makes the footer clickable, so taps on it reach the click listener.
		mListView.addFooterView(mFootView, null, true);
		
		// Clicks go through this fixed listener, so the owner can set or replace its own listener
		// at any time.
		mListView.setOnItemClickListener(new ShareClickListener());
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
		builder.setTitle(R.string.share_to);
		builder.setView(popupView);
		mDialog = builder.create();
		mDialog.setCancelable(true);
	}
	
	public void show(){
		if(mDialog != null){
			mDialog.show();
		}
	}
	
	public void dismiss(){
		if(mDialog != null){
			mDialog.dismiss();;
		}
	}
	
	/**
	 * Also called again to refresh the rows after the owner changes the adapter's data.
	 */
	public void setAdatper(ShareAdapter adapter){
		
		mShareAdpater = adapter;
		mListView.setAdapter(mShareAdpater);
		mShareAdpater.notifyDataSetChanged();
		
	}
	public void removeFootView() {
		// The footer-count check makes repeated calls harmless. `setAdatper` must have run first,
		// because the adapter is notified below.
		if (mFootView != null && mListView.getFooterViewsCount() > 0) {
			Log.d("SharePopup", "mListView:" + mListView + ",mFootView:" + mFootView);
			mListView.removeFooterView(mFootView);
		}
		mShareAdpater.notifyDataSetChanged();
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		this.onItemClickListener = listener;
	}
	
	class ShareClickListener implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// With no listener set, clicks are ignored.
			if(onItemClickListener != null){
				onItemClickListener.onItemClick(parent, view, position, id);
			}
		}
	}
}
