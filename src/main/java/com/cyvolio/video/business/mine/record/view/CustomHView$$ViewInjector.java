/*
 * Binds the nine view fields of a CustomHView to views found by id in a source, and clears them
 * again. inject looks each id up through the ButterKnife finder as a required view and casts it to
 * the field's type, so a missing id or a view of another class fails during binding; reset sets
 * the same nine fields to null. A view field added to CustomHView needs matching lines in both
 * methods.
 */
package com.cyvolio.video.business.mine.record.view;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;
import com.cyvolio.video.support.widget.OperationView;

public class CustomHView$$ViewInjector {
	/**
	 * The quoted field name is only the description the finder uses in its error message.
	 */
	public static void inject(ButterKnife.Finder finder, final CustomHView target, Object source) {
		target.mImgPic = (ImageView) finder.findRequiredView(source, R.id.record_item_img_pic, "field 'mImgPic'");
		target.mImgArrow = (ImageView) finder.findRequiredView(source, R.id.expandable_toggle_button, "field 'mImgArrow'");
		target.mImgCheck = (ImageView) finder.findRequiredView(source, R.id.record_item_img_check, "field 'mImgCheck'");
		target.mTxtName = (TextView) finder.findRequiredView(source, R.id.record_item_txt_name, "field 'mTxtName'");
		target.mTxtTips = (TextView) finder.findRequiredView(source, R.id.record_item_txt_tips, "field 'mTxtTips'");
		target.mOperationLeft = (OperationView) finder.findRequiredView(source, R.id.operate_left, "field 'mOperationLeft'");
		target.mOperationRight = (OperationView) finder.findRequiredView(source, R.id.operate_right, "field 'mOperationRight'");
		target.mOperationMiddleLeft = (OperationView) finder.findRequiredView(source, R.id.operate_middle_left, "field 'mOperationMiddleLeft'");
		target.mOperationMiddleRight = (OperationView) finder.findRequiredView(source, R.id.operate_middle_right, "field 'mOperationMiddleRight'");
	}

	public static void reset(CustomHView target) {
		target.mImgPic = null;
		target.mImgArrow = null;
		target.mImgCheck = null;
		target.mTxtName = null;
		target.mTxtTips = null;
		target.mOperationLeft = null;
		target.mOperationRight = null;
		target.mOperationMiddleLeft = null;
		target.mOperationMiddleRight = null;
	}
}
