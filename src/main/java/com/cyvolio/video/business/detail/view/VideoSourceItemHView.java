/*
 * Shows one video source site as a logo and a name in a dialog list row.
 */
package com.cyvolio.video.business.detail.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.detail.data.EpisodeListPo;
import com.cyvolio.video.framework.cache.ImgLoader;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;

/**
 * 视频source holderview
 */
public class VideoSourceItemHView extends BaseHolderView {

	ImageView mSourceIcon;
	TextView mSourceName;

	public VideoSourceItemHView(Context context) {
		super(context, R.layout.detail_movie_dialog_video_source_item);
	}
	@Override
	protected void bindData(BasePo aPo,int position) {
		EpisodeListPo.MovieSourceSite po = (EpisodeListPo.MovieSourceSite) aPo;
		if (po != null) {
			// No display options are passed here, unlike RecommendMovieHView; a null item leaves
			// the row's previous icon and name.
			ImgLoader.getInstance().displayImage(po.site_logo, mSourceIcon);
			mSourceName.setText(po.name);
		}
	}
	
}
