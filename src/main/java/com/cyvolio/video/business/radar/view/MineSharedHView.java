/*
 * Row view for the current user's own shares. Binding shows the raw play count and the
 * cancel-share action. In check mode the row menu gives way to a multi-select checkbox, and each
 * change of that checkbox is written to the held item and then passed to the parent's checked
 * state.
 */
package com.cyvolio.video.business.radar.view;

import android.content.Context;
import android.view.View;

import com.cyvolio.video.business.radar.po.UserSharePo;
import com.cyvolio.video.framework.data.BasePo;

public class MineSharedHView extends UserSharedHView {
	public MineSharedHView(Context context) {
		super(context);
	}

	@Override
	protected void bindData(BasePo po, int index) {
		super.bindData(po, index);
		
		UserSharePo.UserShareList userSharePo = (UserSharePo.UserShareList) po;
		// play_count is shown as a raw number, not scaled through RadarUtil.formatWatchCount.
		radarShareFileSize.setText(userSharePo.play_count+"人看过");
		
		operateCancelShare.setVisibility(View.VISIBLE);
		operateCancelShare.setTag(userSharePo);
		
	}
	
	@Override
	protected void onCheckStateChange(boolean isChecked) {
		radarShareImageMultiSelect.setChecked(isChecked);
	}
	
	@Override
	protected void onCheckModeChange(boolean isCheckMode) {
		// INVISIBLE keeps the menu's space in the layout, while the checkbox becomes GONE outside
		// check mode and takes no space.
		radarShareImageMenu.setVisibility(isCheckMode ? View.INVISIBLE : View.VISIBLE);
		radarShareImageMultiSelect.setVisibility(isCheckMode ? View.VISIBLE : View.GONE);
	}
	
	public void onCheckedChanged() {
		boolean isChecked = radarShareImageMultiSelect.isChecked();
		// This is the inherited userSharePo field, not the local from bindData; when no item is
		// held, only the parent's state is updated.
		if(userSharePo != null ) {
			userSharePo.setChecked(isChecked);
		}
		super.setChecked(isChecked);
	}
	
}
