/*
 * One selectable row in the report dialog: it shows a reason's name and shows the selection mark
 * only while the row is checked. Entering or leaving check mode changes nothing in the row.
 */
package com.cyvolio.video.business.radar.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseMultiChoiceHolderView;

public class ReportItemHView extends BaseMultiChoiceHolderView {
	TextView reportItemTitle;//举报选项文字
	ImageView reportItemImage;//是否被选中
	
	public ReportItemHView(Context context) {
		super(context, R.layout.report_dialog_item);
	}

	/** 绑定数据 */
	@Override
	protected void bindData(BasePo po, int index) {
		// po must be a ReportItemPo, the item type that ReportDialog hands to the adapter.
		ReportItemPo reportItemPo = (ReportItemPo) po;
		reportItemTitle.setText(reportItemPo.reportItemName);
	}

	@Override
	protected void onCheckStateChange(boolean isChecked) {
		// GONE rather than INVISIBLE, so an unchecked row leaves no space for the mark.
		if(isChecked) {
			reportItemImage.setVisibility(View.VISIBLE);
		} else {
			reportItemImage.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onCheckModeChange(boolean isCheckMode) {
		
	}
	
	/**
	 * Data for one report reason; it carries only the display name.
	 */
	public static class ReportItemPo extends BasePo {
		public String reportItemName;
	}

}
