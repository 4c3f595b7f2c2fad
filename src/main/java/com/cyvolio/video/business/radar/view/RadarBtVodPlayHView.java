/*
 * Radar-screen variant of the play-record row that hides the left-side operation view each time
 * the parent sets the image and name.
 */
package com.cyvolio.video.business.radar.view;

import android.content.Context;
import android.view.View;

import com.cyvolio.video.business.mine.record.po.RecordBasePo;
import com.cyvolio.video.business.mine.vodplay.view.VodPlayHView;

public class RadarBtVodPlayHView extends VodPlayHView {

	public RadarBtVodPlayHView(Context context) {
		super(context);
	}
	
	@Override
	protected void setImageAndName(RecordBasePo po) {
		super.setImageAndName(po);
		// Runs after super, so hidden is the state left after the parent's own setup.
		mOperationLeft.setVisibility(View.GONE);
	}

}
