/*
 * Binds the single text field to the required view record_item_group_txt_name and sets it back to
 * null on reset.
 */
package com.cyvolio.video.business.mine.record.view;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class PlayRecordTitleHView$$ViewInjector {
	public static void inject(ButterKnife.Finder finder, final PlayRecordTitleHView target, Object source) {
		target.mTxtName = (TextView) finder.findRequiredView(source, R.id.record_item_group_txt_name, "field 'mTxtName'");
	}

	public static void reset(PlayRecordTitleHView target) {
		target.mTxtName = null;
	}
}
