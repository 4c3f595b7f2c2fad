/*
 * Header that reports how many nearby users are sharing, using total_user_size from a
 * MemberPo.MemberUserList.
 */
package com.cyvolio.video.business.radar.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.radar.po.MemberPo;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;

public class RadarPeopleHeaderHView extends BaseHolderView {

	TextView radarLoginTips;
	public ViewGroup headGroup;

	public RadarPeopleHeaderHView(Context context) {
		super(context, R.layout.radar_result_people_head_view);
	}

	@Override
	protected void bindData(BasePo po, int index) {
		MemberPo.MemberUserList memberUserList = (MemberPo.MemberUserList)po;
		int userSize = memberUserList.total_user_size;
		// Clears all four compound drawables and turns off clicking, so the tip is plain text
		// although it uses the same id as the login header's tip.
		radarLoginTips.setCompoundDrawables(null, null, null, null);
		radarLoginTips.setText("发现附近"+userSize+"个人分享");
		radarLoginTips.setClickable(false);
	}

}
