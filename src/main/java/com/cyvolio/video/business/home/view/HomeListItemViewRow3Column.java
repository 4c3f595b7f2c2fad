/*
 * Three-item variant of the home list row, used by the adapter for three-poster rows and for the
 * play-record row. The first two items share one LayoutParams with an hspace right margin and the
 * last has none, which matches the two gaps the adapter subtracts when sizing posters.
 */
package com.cyvolio.video.business.home.view;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.R;

public class HomeListItemViewRow3Column extends HomeListItemViewRow {

	public HomeListItemViewRow3Column(Context pContext, ImageLoader pLoader, DisplayImageOptions pOptions) {
		super(pContext, pLoader, pOptions);
	}
	
	@Override
	protected void initView() {
		super.initView();
		LayoutParams tParmas = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int tSpace = Math.round(mContext.getResources().getDimension(R.dimen.home_listview_hspace));
		tParmas.rightMargin = tSpace;
		LayoutParams tParmasRight = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mView1 = new HomeListItemViewRowItem(mContext, mLoader, mOptions);
		mView2 = new HomeListItemViewRowItem(mContext, mLoader, mOptions);
		mView3 = new HomeListItemViewRowItem(mContext, mLoader, mOptions);
		mLinColumn.addView(mView1, tParmas);
		mLinColumn.addView(mView2, tParmas);
		mLinColumn.addView(mView3, tParmasRight);
	}
	
}
