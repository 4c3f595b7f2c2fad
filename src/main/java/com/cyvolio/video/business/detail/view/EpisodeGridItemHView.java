/*
 * Renders one episode as a labelled check box in a grid and updates it from play history and
 * download state. bindData sets the label and hides the mark. The handleRecord overloads choose
 * the label's colour selector, and the list overload also shows or hides the play progress. The
 * download methods enable or disable the button.
 */
package com.cyvolio.video.business.detail.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.detail.data.EpisodeListPo;
import com.cyvolio.video.business.detail.subfragment.EpisodeHolderView;
import com.cyvolio.video.business.mine.record.po.PlayRecordPo;
import com.cyvolio.video.framework.data.BasePo;

import java.util.List;

/**
 * 剧集宫格显示HolderView
 */
public class EpisodeGridItemHView extends EpisodeHolderView {
	private Context mContext;

	CheckBox mButton;
	ImageView mMark;
	CheckBox mCheck;
	ProgressBar mPlayProgress;

	public EpisodeGridItemHView(Context context) {
		super(context, R.layout.detail_movie_episode_grid_item);
		mContext = context;
	}

	@Override
	protected void bindData(BasePo aPo, int position) {
		// The cast requires the adapter to supply EpisodePo items; a null item leaves the label as
		// it was.
		EpisodeListPo.EpisodePo episodePo = (EpisodeListPo.EpisodePo) aPo;
		if(null != episodePo){
			mButton.setText(episodePo.episode_title);
			mMark.setVisibility(View.GONE);
		}
		
	}
	
	@Override
	public void handleRecord(List<PlayRecordPo> recordPos,EpisodeListPo.EpisodePo episodePo) {
		// Records are scanned in order and index 0 is treated as the current episode: a match
		// there shows progress with the current-play colour, a later match hides progress with the
		// played colour.
		for(int i = 0 ; i< recordPos.size() ; i++){
			PlayRecordPo po = recordPos.get(i);
			if(po.submovieid.equals(episodePo.submovieid)){
				if(i==0){
					mPlayProgress.setVisibility(View.VISIBLE);
					// A zero duration would divide by zero, so progress shows 0 instead.
					if(po.duration == 0){
						mPlayProgress.setProgress(0);
					}else{
						// Percent played, computed in long because of 100L and then truncated,
						// e.g. lastplaypos 1500 and duration 6000 give 150000 / 6000 = 25.
						mPlayProgress.setProgress((int)(po.lastplaypos * 100L / po.duration));
					}
					mButton.setTextColor(mContext.getResources().getColorStateList(R.color.detail_page_episode_label_current_play_selector));
				}else{
					mPlayProgress.setVisibility(View.GONE);
					mButton.setTextColor(mContext.getResources().getColorStateList(R.color.detail_page_episode_label_played_selector));
				}
				return;
			}
		}
		// Reaching here means no record matched this episode, so progress is hidden and the
		// default colour is restored.
		mPlayProgress.setVisibility(View.GONE);
		mButton.setTextColor(mContext.getResources().getColorStateList(R.color.detail_page_episode_label_selector));
	}

	@Override
	public void handleRecord(boolean isCurrent) {
		// Only the label colour changes here; progress bar visibility is left as it was.
		if(isCurrent){
			mButton.setTextColor(mContext.getResources().getColorStateList(R.color.detail_page_episode_label_current_play_selector));
		}else{
			mButton.setTextColor(mContext.getResources().getColorStateList(R.color.detail_page_episode_label_selector));
		}
	}
	
	@Override
	public void handleHaveDownloadedView() {
		//该集存在下载信息，则不可下载
		mButton.setEnabled(false);
	}

	@Override
	public void dishandleHaveDownloadedView() {
		//该集无下载信息，则可以下载
		mButton.setEnabled(true);
	}

}
