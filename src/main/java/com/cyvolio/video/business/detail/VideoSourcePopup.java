/*
 * Shows a list of playback sources in a popup placed at the on-screen top-left corner of a base
 * view. The constructor builds everything at once: it inflates the layout, fills a
 * HolderViewAdapter whose rows are VideoSourceItemHView views, and creates the window. After that,
 * show, close and the listener setters all act on that same window and list.
 */
package com.cyvolio.video.business.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.detail.data.EpisodeListPo.MovieSourceSite;
import com.cyvolio.video.business.detail.view.VideoSourceItemHView;
import com.cyvolio.video.framework.view.HolderViewAdapter;

import java.util.List;

/**
 * 播放源列表PopUpWindow弹窗
 * 
 * 
 */
public class VideoSourcePopup {
	/** 上下文对象 */
	private Context mContext;
	private PopupWindow mWindow;
	/**
	 * Screen position of mBaseView, measured on the first show and reused afterwards, so if the
	 * base view moves later the popup still opens at the old spot.
	 */
	private int[] mLocation = null;
	private View mBaseView = null;
	private ListView mListView;
	HolderViewAdapter mAdapter;

	public VideoSourcePopup(Context context, View baseView,
			List<MovieSourceSite> list) {
		mContext = context;
		mBaseView = baseView;
		initView(list);

	}

	private void initView(List<MovieSourceSite> list) {
		View view = View.inflate(mContext, R.layout.detail_movie_dialog_video_source, null);
		
		mListView = (ListView) view.findViewById(R.id.video_source_lst);
		mAdapter = new HolderViewAdapter(mContext);
		mAdapter.setData(list);
		mAdapter.setItemViewTypes(VideoSourceItemHView.class);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setAdapter(mAdapter);
		mAdapter.notifyDataSetChanged();
		
		// Focusable (last argument true). The BitmapDrawable background together with
		// setOutsideTouchable lets a touch outside the window dismiss it.
		mWindow = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		mWindow.setBackgroundDrawable(new BitmapDrawable());
		mWindow.setOutsideTouchable(true);
		
		// A tap on the root view outside the list rows closes the popup; item clicks do not close
		// it by themselves.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();
			}
		});
		

	}

	/**
	 * 关闭Popup
	 */
	public void close() {
		mWindow.dismiss();
	}

	/**
	 * 关闭Popup监听
	 * 
	 * @param listener
	 */
	public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
		mWindow.setOnDismissListener(listener);
	}

	/**
	 * 呈现弹窗，位置在baseView在屏幕上的位置（首次显示时计算）
	 */
	@SuppressLint("ResourceAsColor")
	public void show() {
		if (mLocation == null) {
			mLocation = new int[2];
			mBaseView.getLocationOnScreen(mLocation);
		}
		mWindow.showAtLocation(mBaseView, Gravity.NO_GRAVITY, mLocation[0],
				mLocation[1]);
	}


	/**
	 * 提供给外界设置点击事件
	 * @param listener 每个item的监听
	 */
	public void setOnGridViewItemListener(OnItemClickListener listener){
		// Row clicks reach only this listener, so a caller that wants the popup closed on
		// selection must call close itself.
		mListView.setOnItemClickListener(listener);
	}

	

}
