/*
 * Row view for another user's shared item: it keeps the parent's binding, then shows the collect,
 * download and report actions and stores the bound item as each action view's tag.
 */
package com.cyvolio.video.business.radar.view;

import android.content.Context;
import android.view.View;

import com.cyvolio.video.business.radar.po.UserSharePo;
import com.cyvolio.video.framework.data.BasePo;

public class FriendSharedHView extends UserSharedHView {


	public FriendSharedHView(Context context) {
		super(context);
	}
	
	@Override
	protected void bindData(BasePo po, int index) {
		super.bindData(po, index);
		
		// The cast needs po to be a UserSharePo.UserShareList; any other BasePo throws
		// ClassCastException.
		UserSharePo.UserShareList userSharePo = (UserSharePo.UserShareList) po;
		
		operateCollect.setVisibility(View.VISIBLE);
		operateDownload.setVisibility(View.VISIBLE);
		operateReport.setVisibility(View.VISIBLE);
		
		operateCollect.setTag(userSharePo);
		operateDownload.setTag(userSharePo);
		operateReport.setTag(userSharePo);
	}

}
