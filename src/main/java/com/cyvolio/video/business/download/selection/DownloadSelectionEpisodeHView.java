/*
 * Row view for choosing episodes to download. It inflates the selection item layout, shows the
 * episode title from the bound data, and shows or hides a check mark when asked.
 */
package com.cyvolio.video.business.download.selection;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.detail.data.EpisodeListPo;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;

public class DownloadSelectionEpisodeHView extends BaseHolderView {
	

	/**
	 * Package-private so the generated injector can assign these fields; they stay null until
	 * injection runs.
	 */
	TextView mTitleView;
	ImageView mCheckedView;
	
	public DownloadSelectionEpisodeHView(Context context) {
		super(context, R.layout.holderview_download_selection_item);
	}

	@Override
	protected void bindData(BasePo data, int position) {
		// data must be an EpisodePo, or this cast throws ClassCastException.
		EpisodeListPo.EpisodePo mEpPo = (EpisodeListPo.EpisodePo) data;
		mTitleView.setText(mEpPo.episode_title);
	}
	
	public void setChecked(boolean isChecked) {
		// GONE rather than INVISIBLE, so a hidden check mark takes no space in the row.
		mCheckedView.setVisibility(isChecked ? View.VISIBLE : View.GONE);
	}
}
