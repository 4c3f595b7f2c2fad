/*
 * Header row in layout record_item_group that shows the title of a PlayRecordTitle item.
 */
package com.cyvolio.video.business.mine.record.view;

import android.content.Context;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.record.po.PlayRecordTitle;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;

public class PlayRecordTitleHView extends BaseHolderView {

	protected TextView mTxtName;

	public PlayRecordTitleHView(Context context) {
		super(context, R.layout.record_item_group);
	}

	@Override
	protected void bindData(BasePo basePo, int position) {
		// The item must be a PlayRecordTitle and, unlike in CustomHView, a null item is not
		// skipped.
		PlayRecordTitle title = (PlayRecordTitle) basePo;
		mTxtName.setText(title.title);
	}
}
