/*
 * One poster tile of a home list row: it shows an image, a title and an optional tip overlay, and
 * handles taps on its cover. It binds either a HomeMoviePo, whose tap opens the detail screen, or
 * a PlayRecordPo, whose tap posts a PlayRecordClickEvent on the EventBus and whose tip shows the
 * watched percentage. The parent row sets the image size through setImgParams.
 */
package com.cyvolio.video.business.home.view;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.R;
import com.cyvolio.video.business.detail.DetailActivity;
import com.cyvolio.video.business.home.info.HomeMoviePo;
import com.cyvolio.video.business.home.info.PlayRecordClickEvent;
import com.cyvolio.video.business.mine.record.RecordManager;
import com.cyvolio.video.business.mine.record.po.PlayRecordPo;
import com.cyvolio.video.framework.data.DataTask;
import com.cyvolio.video.framework.event.EventBus;
import com.cyvolio.video.support.statistics.StatisticalReport;

public class HomeListItemViewRowItem extends LinearLayout {

	private ImageLoader mLoader;
	private ImageView mImgMovie;
	private ImageView mImgMovieCover;
	private TextView mTxtTips;
	private TextView mTxtTitle;
	private TextView mTxtScore;
	private RelativeLayout mRltMask;
	private Context mContext;
	private DisplayImageOptions mOptions;
	
	private RecordManager mRecordManager;
	private HomeMoviePo mInfo;

	public HomeListItemViewRowItem(Context pContext, ImageLoader pLoader, DisplayImageOptions pOptions) {
		super(pContext);
		inflate(pContext, R.layout.home_listview_row_child, this);
		mLoader = pLoader;
		mContext = pContext;
		mOptions = pOptions;
		mRecordManager = new RecordManager(new DataTask());
		initView();
	}

	/**
	 * Changes the inflated image's LayoutParams in place. The adapter calls this right after
	 * creating the row, before returning it from getView.
	 */
	public void setImgParams(int pImgWidth, int pImgHeight) {
		ViewGroup.LayoutParams tParamsImg = this.mImgMovie.getLayoutParams();
		tParamsImg.width = pImgWidth;
		tParamsImg.height = pImgHeight;
	}

	protected void initView() {
		mTxtTips = (TextView) this.findViewById(R.id.home_listview_row_child_tv_tips);
		mTxtTitle = (TextView) this.findViewById(R.id.home_listview_row_child_tv_title);
		mTxtScore = (TextView) this.findViewById(R.id.home_listview_row_child_tv_score);
		mImgMovie = (ImageView) this.findViewById(R.id.home_listview_row_child_iv_image);
		mImgMovieCover = (ImageView) this.findViewById(R.id.home_listview_row_child_iv_image_cover);
		mRltMask = (RelativeLayout) this.findViewById(R.id.home_listview_row_child_rlv_mask);
	}

	/**
	 * 绑定视频数据
	 *
	 * @param pInfo
	 */
	public void setData(final HomeMoviePo pInfo) {
		// The click listener reads this field at tap time, so a recycled tile opens the movie last
		// bound to it. A null movie only clears mInfo; the image and text stay as they were, and
		// the row hides the tile instead.
		mInfo = pInfo;
		if (mInfo != null) {
			// Resetting to the placeholder first keeps a recycled tile from showing its previous
			// poster while the new one loads.
			mImgMovie.setImageResource(R.drawable.bg_poster_nothinglittle);
			mLoader.displayImage(mInfo.poster, mImgMovie, mOptions);
			mImgMovieCover.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onVideoImageClick(mInfo);
				}
			});
			mTxtTitle.setText(pInfo.title);
			// The tip overlay appears only for a non-empty message.
			if (TextUtils.isEmpty(pInfo.message)) {
				mRltMask.setVisibility(View.INVISIBLE);
			} else {
				mRltMask.setVisibility(View.VISIBLE);
				mTxtTips.setText(pInfo.message);
			}
		}
	}

	public void setData(final PlayRecordPo pInfo) {
		if (pInfo != null) {
			mImgMovie.setImageResource(R.drawable.bg_poster_nothinglittle);
			mLoader.displayImage(pInfo.smallimgurl, mImgMovie, mOptions);
			mImgMovieCover.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					onVideoImageClick(pInfo);
				}
			});
			// Record names are percent-decoded before display.
			mTxtTitle.setText(Uri.decode(pInfo.moviename));
			
			// Percent watched, by integer division and never below 1. Position 450 of 1800 gives
			// 25. Position 5 of 1000 gives 0, which is raised to 1. A zero or negative duration
			// skips the division and also shows 1.
			long percent = 0;
			if(pInfo.duration > 0){
				percent = pInfo.lastplaypos * 100 / pInfo.duration;
			}
			percent = Math.max(percent, 1);
			
			mTxtTips.setText("观看至" + percent + "%");
		}
	}
	
	public void hideMask(){
		mRltMask.setVisibility(View.INVISIBLE);
	}
	
	/*
	 * 播放记录点击
	 */
	private void onVideoImageClick(PlayRecordPo pInfo){
		EventBus.post(new PlayRecordClickEvent(pInfo));
	}

	/*
	 * 点击事件处理
	 */
	private void onVideoImageClick(HomeMoviePo pInfo) {
		DetailActivity.launcherDetailActivity(mContext, pInfo.title, pInfo.movieid,StatisticalReport.ModuleId.HomePage.getValue(),null);
	}

}
