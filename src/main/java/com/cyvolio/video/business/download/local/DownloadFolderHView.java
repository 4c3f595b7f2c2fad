/*
 * Row view for one download group in a multi-choice list. bindData reads a GroupViewDataPo and
 * fills the title, info and speed text. The check callbacks swap the checkbox image and show the
 * checkbox only in check mode.
 */
package com.cyvolio.video.business.download.local;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.download.manager.DownloadGroupManager;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.logging.Logger;
import com.cyvolio.video.framework.view.BaseMultiChoiceHolderView;

public class DownloadFolderHView extends BaseMultiChoiceHolderView
{
	ImageView mPosterView;
	TextView mTitleView;
	TextView mInfoView;
	TextView mSpeedView;
	ImageView mCheckedView;
	private Logger log = Logger.getLogger(DownloadFolderHView.class);
	private DownloadGroupManager mGroupManager = DownloadGroupManager.getInstance();

	public DownloadFolderHView(Context context)
	{
		super(context, R.layout.holderview_download_folder);
	}

	@Override
	protected void bindData(BasePo p, int position) {
		GroupViewDataPo data = (GroupViewDataPo) p;
		mTitleView.setText(data.group.getGroupName());
		// Example: a group with count 3 and totalSize S reads 3个视频，共S.
		mInfoView.setText(data.group.count + "个视频，共" + data.totalSize);
		// Speed text is empty when the group's speed is zero.
		mSpeedView.setText(data.speed);
	}

	@Override
	protected void onCheckStateChange(boolean isChecked)
	{
		mCheckedView.setImageResource(isChecked ? R.drawable.icon_edit_checkbox_selected : R.drawable.icon_edit_checkbox_normal);
	}

	@Override
	protected void onCheckModeChange(boolean isCheckMode)
	{
		mCheckedView.setVisibility(isCheckMode ? View.VISIBLE : View.GONE);
	}
}
