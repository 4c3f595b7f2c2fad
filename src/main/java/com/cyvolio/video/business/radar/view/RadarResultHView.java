/*
 * Row for a nearby user in the radar results. bindData takes a MemberUserPo and fills the
 * nickname, share count, distance and a rounded head image loaded through the holder's image
 * loader.
 */
package com.cyvolio.video.business.radar.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.cyvolio.cloud.R;
import com.cyvolio.video.business.radar.po.MemberUserPo;
import com.cyvolio.video.business.radar.util.RadarUtil;
import com.cyvolio.video.framework.cache.ImgLoader;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;

public class RadarResultHView extends BaseHolderView {

	ImageView hearIcon;
	ImageView hearIconOver;
	ImageView arrowRight;
	TextView userNickName;
	TextView shareCountText;
	TextView shareDistanceText;
	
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

	public RadarResultHView(Context context) {
		super(context, R.layout.radar_result_list_item);
	}

	@Override
	protected void bindData(BasePo po, int index) {
		MemberUserPo memberUserPo = (MemberUserPo) po;
		userNickName.setText(memberUserPo.user_nick);
		shareCountText.setText(memberUserPo.shared + "个分享");
		// RadarUtil.formatDistance turns 800 into "800m" and 2500 into "2.5km".
		shareDistanceText.setText(RadarUtil.formatDistance(memberUserPo.distance));
		getImageLoader().displayImage(memberUserPo.head_image ,hearIcon, imgOptions);
	}
	

}
