/*
 * Row for a collected user. bindData takes a MineCollectPo.CollectInfoList and fills the nickname,
 * share count, last update date and a rounded head image. The view fields are assigned by
 * RadarCollectHView$$ViewInjector. The layout is the same one RadarResultHView inflates, so the
 * distance slot here carries the date.
 */
package com.cyvolio.video.business.radar.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cyvolio.cloud.R;
import com.cyvolio.video.business.radar.po.MineCollectPo;
import com.cyvolio.video.framework.cache.ImgLoader;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;
import com.cyvolio.video.support.util.DateUtil;

public class RadarCollectHView extends BaseHolderView {

	ImageView hearIcon;
	ImageView hearIconOver;
	ImageView arrowRight;
	TextView userNickName;
	TextView shareCountText;
	TextView lastUpdateTime;
	/**
	 * The round-head drawable is shown while loading, for an empty URI and on failure;
	 * RoundedBitmapDisplayer(100) rounds the image with a 100-pixel corner radius.
	 */
	private DisplayImageOptions imgOptions = ImgLoader.getOptionsBuilder()
	.showImageOnLoading(R.drawable.user_round_head_image)
	.showImageForEmptyUri(R.drawable.user_round_head_image)
	.showImageOnFail(R.drawable.user_round_head_image)
	.displayer(new RoundedBitmapDisplayer(100))
	.build();

	public RadarCollectHView(Context context) {
		super(context, R.layout.radar_result_list_item);
	}

	@Override
	protected void bindData(BasePo po, int index) {
		MineCollectPo.CollectInfoList collectInfoList = (MineCollectPo.CollectInfoList)po;
		userNickName.setText(collectInfoList.user_nick);
		shareCountText.setText(collectInfoList.shared + "个分享");
		// last_update_time is formatted by DateUtil with the yyyy-MM-dd pattern before the update
		// suffix is appended.
		String updateDate = DateUtil.formatDate(collectInfoList.last_update_time, "yyyy-MM-dd");
		lastUpdateTime.setText(updateDate + "更新");
		getImageLoader().displayImage(collectInfoList.head_image ,hearIcon, imgOptions);
	}
	

}
