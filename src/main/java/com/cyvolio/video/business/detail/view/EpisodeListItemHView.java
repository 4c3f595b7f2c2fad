/*
 * Renders one episode as a list row and marks its play and download state. bindData picks between
 * two forms inside the row: a dated entry shows the date beside the title, and an undated one
 * shows only the single title. The handleRecord overloads colour both title views, because either
 * may be the visible one. The download methods enable or disable the row's texts.
 */
package com.cyvolio.video.business.detail.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.detail.data.EpisodeListPo;
import com.cyvolio.video.business.detail.subfragment.EpisodeHolderView;
import com.cyvolio.video.business.mine.record.po.PlayRecordPo;
import com.cyvolio.video.framework.data.BasePo;

import java.util.List;

/**
 * 单剧集列表显示HolderView
 */
public class EpisodeListItemHView extends EpisodeHolderView {
	private Context mContext;

	ImageView mMark;
	CheckBox mCheck;
	RelativeLayout mTitleLayout;
	TextView mTitle;
	TextView mTime;
	TextView mTitleSingle;
	ProgressBar mPlayProgress;

	public EpisodeListItemHView(Context context) {
		super(context, R.layout.detail_movie_episode_list_item);
		mContext = context;
	}

	@Override
	protected void bindData(BasePo aPo, int position) {
		// The cast requires EpisodePo items; a null item skips the text setup but still hides
		// progress below.
		EpisodeListPo.EpisodePo episodePo = (EpisodeListPo.EpisodePo) aPo;
		if(null != episodePo){
			// A non-empty date selects the two-line form, where a date value x is shown as x期; a
			// null or empty date falls back to mTitleSingle alone.
			if(episodePo.date!= null && episodePo.date.length() > 0){
				mTime.setVisibility(View.VISIBLE);
				mTitle.setVisibility(View.VISIBLE);
				mTitleSingle.setVisibility(View.GONE);
				
				mTime.setText(episodePo.date + "期");
				mTitle.setText(episodePo.episode_title);
			}else{
				mTime.setVisibility(View.GONE);
				mTitle.setVisibility(View.GONE);
				mTitleSingle.setVisibility(View.VISIBLE);
			
				mTitleSingle.setText(episodePo.episode_title);
			}
		}
		// Progress is always hidden here and shown again only by handleRecord when this episode is
		// first in the play records.
		mPlayProgress.setVisibility(View.GONE);
	}
	
	@Override
	public void handleRecord(List<PlayRecordPo> recordPos,EpisodeListPo.EpisodePo episodePo) {
		// Same matching as the grid item: only index 0 counts as the current episode, a later
		// match counts as played, and no match restores the default colour.
		for(int i = 0 ; i< recordPos.size() ; i++){
			PlayRecordPo po = recordPos.get(i);
			if(po.submovieid.equals(episodePo.submovieid)){
				if(i==0){
					mPlayProgress.setVisibility(View.VISIBLE);
					if(po.duration == 0){
						mPlayProgress.setProgress(0);
					}else{
						// Truncated percentage in long arithmetic, e.g. lastplaypos 2000 of
						// duration 3000 gives 200000 / 3000 = 66.
						mPlayProgress.setProgress((int)(po.lastplaypos * 100L / po.duration));
					}
					// Both titles get the colour, whichever one bindData left visible; mTime keeps
					// its colour.
					mTitle.setTextColor(mContext.getResources().getColorStateList(R.color.detail_page_episode_label_current_play_selector));
					mTitleSingle.setTextColor(mContext.getResources().getColorStateList(R.color.detail_page_episode_label_current_play_selector));
				}else{
					mPlayProgress.setVisibility(View.GONE);
					mTitle.setTextColor(mContext.getResources().getColorStateList(R.color.detail_page_episode_label_played_selector));
					mTitleSingle.setTextColor(mContext.getResources().getColorStateList(R.color.detail_page_episode_label_played_selector));
				}
				return;
			}
		}
		// No record matched, so progress is hidden and both titles go back to the default
		// selector.
		mPlayProgress.setVisibility(View.GONE);
		mTitle.setTextColor(mContext.getResources().getColorStateList(R.color.detail_page_episode_label_selector));
		mTitleSingle.setTextColor(mContext.getResources().getColorStateList(R.color.detail_page_episode_label_selector));
	}

	@Override
	public void handleRecord(boolean isCurrent) {
		// Unlike the list overload, this one only recolours the titles and leaves the progress bar
		// untouched.
		if(isCurrent){
			mTitle.setTextColor(mContext.getResources().getColorStateList(R.color.detail_page_episode_label_current_play_selector));
			mTitleSingle.setTextColor(mContext.getResources().getColorStateList(R.color.detail_page_episode_label_current_play_selector));
		}else{
			mTitle.setTextColor(mContext.getResources().getColorStateList(R.color.detail_page_episode_label_selector));
			mTitleSingle.setTextColor(mContext.getResources().getColorStateList(R.color.detail_page_episode_label_selector));
		}
	}
	
	@Override
	public void handleHaveDownloadedView() {
		//该集存在下载信息，则不可下载
		mTitle.setEnabled(false);
		// The date text is disabled along with both titles, whichever of them bindData made
		// visible.
		mTime.setEnabled(false);
		mTitleSingle.setEnabled(false);
	}

	@Override
	public void dishandleHaveDownloadedView() {
		//该集无下载信息，则可以下载
		mTitle.setEnabled(true);
		mTime.setEnabled(true);
		mTitleSingle.setEnabled(true);
		
	}

}
