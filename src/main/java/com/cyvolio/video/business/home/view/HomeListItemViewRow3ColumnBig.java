/*
 * Two-slot row with one wide poster and one small one; mView3 stays null, so only positions 0 and
 * 1 may be bound.
 */
package com.cyvolio.video.business.home.view;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.R;

/**
 * 一大两小的 item row
 */
public class HomeListItemViewRow3ColumnBig extends HomeListItemViewRow {

	private DisplayImageOptions mBigOptions;
	private int mSpace;

	public HomeListItemViewRow3ColumnBig(Context pContext, ImageLoader pLoader, DisplayImageOptions pOptions,
			DisplayImageOptions pBigOptions) {
		super(pContext, pLoader, pOptions);
		mBigOptions = pBigOptions;
		// initView runs from the superclass constructor, before this assignment, which is why it
		// reads hspace from resources itself instead of using mSpace.
		mSpace = Math.round(mContext.getResources().getDimension(R.dimen.home_listview_hspace));
	}
	
	@Override
	protected void initView() {
		super.initView();
		LayoutParams tParmas = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		tParmas.rightMargin = Math.round(mContext.getResources().getDimension(R.dimen.home_listview_hspace));
		LayoutParams tParmasRight = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mView1 = new HomeListItemViewRowItem(mContext, mLoader, mBigOptions);
		mView2 = new HomeListItemViewRowItem(mContext, mLoader, mOptions);
		mLinColumn.addView(mView1, tParmas);
		mLinColumn.addView(mView2, tParmasRight);
	}
	
	@Override
	public void setImgParams(int pImgWidth, int pImgHeight) {
		if (mView1 != null) {
			// The wide poster spans two small columns plus the gap between them. With 330px
			// posters and a 15px gap it is 675px, and adding its 15px margin and one 330px poster
			// fills the same 1020px as a three-column row.
			mView1.setImgParams(pImgWidth * 2+mSpace, pImgHeight);
		}
		if (mView2 != null) {
			mView2.setImgParams(pImgWidth, pImgHeight);
		}
	}
}
