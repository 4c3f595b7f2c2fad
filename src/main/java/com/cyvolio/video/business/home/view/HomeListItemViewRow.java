/*
 * Base list row for the home list: it inflates a title bar above a horizontal container, and
 * subclasses fill the container with up to three poster items in initView. The adapter binds data
 * slot by slot through setData with positions 0 to 2. Slot 0 also shows or hides the title, using
 * either a channel HomeTitlePo or the fixed caption for play records.
 */
package com.cyvolio.video.business.home.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.R;
import com.cyvolio.video.business.home.info.HomeMoviePo;
import com.cyvolio.video.business.home.info.HomeTitlePo;
import com.cyvolio.video.business.mine.record.po.PlayRecordPo;

/**
 * 首页listview的子布局
 */
public class HomeListItemViewRow extends LinearLayout {

	protected ImageLoader mLoader;
	protected DisplayImageOptions mOptions;
	protected Context mContext;

	protected HomeListItemViewRowItem mView1;
	protected HomeListItemViewRowItem mView2;
	protected HomeListItemViewRowItem mView3;
	protected HomeListItemViewTitle mTitleView;

	protected LinearLayout mLinTitle;
	protected LinearLayout mLinColumn;

	public HomeListItemViewRow(Context pContext, ImageLoader pLoader, DisplayImageOptions pOptions) {
		super(pContext);
		inflate(pContext, R.layout.home_listview, this);
		mLoader = pLoader;
		mOptions = pOptions;
		mContext = pContext;
		// initView must run after the fields above are set, because subclass overrides build items
		// with mContext, mLoader and mOptions. Since it is called from this constructor, it runs
		// before any subclass field initialisers.
		initView();
	}

	/**
	 * Items that a subclass did not create stay null and are skipped.
	 */
	public void setImgParams(int pImgWidth, int pImgHeight) {
		if (mView1 != null) {
			mView1.setImgParams(pImgWidth, pImgHeight);
		}
		if (mView2 != null) {
			mView2.setImgParams(pImgWidth, pImgHeight);
		}
		if (mView3 != null) {
			mView3.setImgParams(pImgWidth, pImgHeight);
		}
	}

	protected void initView() {
		mLinTitle = (LinearLayout) this.findViewById(R.id.home_listview_item_lin_title);
		mLinTitle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		mTitleView = new HomeListItemViewTitle(mContext);
		mLinTitle.addView(mTitleView);
		mLinColumn = (LinearLayout) this.findViewById(R.id.home_listview_item_lin);
	}

	/**
	 * Hides the title when there is no title or the flag is off, so a recycled row that showed a
	 * channel title loses it.
	 */
	private void showTitle(HomeTitlePo pInfo, boolean isShowTitle) {
		if (pInfo != null && isShowTitle) {
			if (mLinTitle.getVisibility() == View.GONE) {
				mTitleView.setData(pInfo);
				mLinTitle.setVisibility(View.VISIBLE);
			} else {
				mTitleView.setData(pInfo);
			}
		} else {
			if (mLinTitle.getVisibility() == View.VISIBLE) {
				mLinTitle.setVisibility(View.GONE);
			}
		}
	}

	private void showTitle() {
		if (mLinTitle.getVisibility() == View.GONE) {
			mTitleView.setData("继续观看");
			mLinTitle.setVisibility(View.VISIBLE);
		} else {
			mTitleView.setData("继续观看");
		}
	}

	/**
	 * 绑定视频数据
	 * 
	 * @param pInfo
	 */
	public void setData(HomeMoviePo pInfo, HomeTitlePo pTitleInfo, int pPositon, boolean pIsShowTitle) {
		// Only slot 0 touches the title. A null movie makes its slot INVISIBLE, so it keeps its
		// space in the row. A subclass that lacks mView3 must not be given position 2, and
		// positions outside 0 to 2 are ignored.
		switch (pPositon) {
			case 0:
			showTitle(pTitleInfo, pIsShowTitle);
			if (pInfo == null) {
				mView1.setVisibility(View.INVISIBLE);
			} else {
				mView1.setVisibility(View.VISIBLE);
				mView1.setData(pInfo);
			}
			break;
			case 1:
			if (pInfo == null) {
				mView2.setVisibility(View.INVISIBLE);
			} else {
				mView2.setVisibility(View.VISIBLE);
				mView2.setData(pInfo);
			}
			break;
			case 2:
			if (pInfo == null) {
				mView3.setVisibility(View.INVISIBLE);
			} else {
				mView3.setVisibility(View.VISIBLE);
				mView3.setData(pInfo);
			}
			break;
		}
	}

	/**
	 * Follows the same slot rules as the movie variant, but slot 0 always shows the fixed
	 * play-record caption.
	 */
	public void setData(PlayRecordPo pInfo, int pPositon) {
		switch (pPositon) {
			case 0:
			showTitle();
			if (pInfo == null) {
				mView1.setVisibility(View.INVISIBLE);
			} else {
				mView1.setVisibility(View.VISIBLE);
				mView1.setData(pInfo);
			}
			break;
			case 1:
			if (pInfo == null) {
				mView2.setVisibility(View.INVISIBLE);
			} else {
				mView2.setVisibility(View.VISIBLE);
				mView2.setData(pInfo);
			}
			break;
			case 2:
			if (pInfo == null) {
				mView3.setVisibility(View.INVISIBLE);
			} else {
				mView3.setVisibility(View.VISIBLE);
				mView3.setData(pInfo);
			}
			break;
		}
	}
}
