/*
 * Binds the poster, title, group info, speed and check views of a DownloadFolderHView by id in
 * inject, and reset nulls the same five fields.
 */
package com.cyvolio.video.business.download.local;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class DownloadFolderHView$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, DownloadFolderHView target, Object source)
	{
		// Each lookup is required; the quoted text names the field in the error ButterKnife raises
		// when the id is absent.
		target.mPosterView = (ImageView) finder.findRequiredView(source, R.id.iv_poster, "field 'mPosterView'");
		target.mTitleView = (TextView) finder.findRequiredView(source, R.id.tv_title, "field 'mTitleView'");
		target.mInfoView = (TextView) finder.findRequiredView(source, R.id.tv_group_info, "field 'mInfoView'");
		target.mSpeedView = (TextView) finder.findRequiredView(source, R.id.tv_speed, "field 'mSpeedView'");
		target.mCheckedView = (ImageView) finder.findRequiredView(source, R.id.iv_check, "field 'mCheckedView'");
	}

	public static void reset(DownloadFolderHView target)
	{
		target.mPosterView = null;
		target.mTitleView = null;
		target.mInfoView = null;
		target.mSpeedView = null;
		target.mCheckedView = null;
	}
}
