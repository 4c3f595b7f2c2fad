package com.cyvolio.video.business.mine.vodplay.view;

import android.content.Context;
import android.view.View;

import com.cyvolio.video.business.mine.record.po.RecordBasePo;

/** A file of a torrent shared through WeChat: it can be played or saved, not shared on or deleted. */
public class WXSHAREHView extends VodPlayHView {

	public WXSHAREHView(Context context) {
		super(context);
	}

	@Override
	protected void setImageAndName(RecordBasePo po) {
		super.setImageAndName(po);
		mOperationLeft.setVisibility(View.GONE);
		mOperationRight.setVisibility(View.GONE);
	}
}
