/*
 * Two-item variant of the home list row. Both items have their mask hidden, and only the first
 * gets a right margin, so the pair sits side by side with one hspace gap between them. mView3
 * stays null, so only positions 0 and 1 may be bound.
 */
package com.cyvolio.video.business.home.view;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.R;

public class HomeListItemViewRow2Column extends HomeListItemViewRow {

	public HomeListItemViewRow2Column(Context pContext, ImageLoader pLoader, DisplayImageOptions pOptions) {
		super(pContext, pLoader, pOptions);
	}

	/**
	 * 初始化控件
	 */
	@Override
	protected void initView() {
		super.initView();
		LayoutParams tParmas = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int tSpace = Math.round(mContext.getResources().getDimension(R.dimen.home_listview_hspace));
		tParmas.rightMargin = tSpace;
		LayoutParams tParmasRight = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mView1 = new HomeListItemViewRowItem(mContext, mLoader, mOptions);
		mView1.hideMask();
		mView2 = new HomeListItemViewRowItem(mContext, mLoader, mOptions);
		mView2.hideMask();
		mLinColumn.addView(mView1, tParmas);
		mLinColumn.addView(mView2, tParmasRight);
	}
}
