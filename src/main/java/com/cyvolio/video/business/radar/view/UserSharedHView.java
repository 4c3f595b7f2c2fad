/*
 * Binds one shared video to a row. bindData keeps the item, shows its name, formatted size and
 * snapshot, and hides all four operation views. The check-state and check-mode callbacks mirror
 * the multi-choice state onto the row's checkbox.
 */
package com.cyvolio.video.business.radar.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.radar.po.UserSharePo;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseMultiChoiceHolderView;
import com.cyvolio.video.support.util.PhoneUtil;

/**
 * A video a member shared: snapshot, name and size. The operations (the user's own: cancel the
 * share; another member's: collect, download, report) start hidden; the row of each kind shows
 * its own.
 */
public class UserSharedHView extends BaseMultiChoiceHolderView {

	ImageView radarShareImage;
	TextView radarShareFileName;
	TextView radarShareFileSize;
	View radarShareImageMenu;
	CheckBox radarShareImageMultiSelect;
	View operateCancelShare;
	View operateCollect;
	View operateDownload;
	View operateReport;

	/**
	 * Set on each bind, so it holds the last item bound.
	 */
	protected UserSharePo.UserShareList userSharePo;

	public UserSharedHView(Context context) {
		super(context, R.layout.radar_share_item);
	}

	@Override
	protected void bindData(BasePo po, int index) {
		userSharePo = (UserSharePo.UserShareList) po;
		radarShareFileName.setText(userSharePo.fileName);
		radarShareFileSize.setText(sizeText(userSharePo.fileSize));
		getImageLoader().displayImage(userSharePo.video_shortcut, radarShareImage);
		// Hiding all four on each bind means a reused row never keeps an earlier item's buttons.
		// Anything that shows them must do so after this runs.
		operateCancelShare.setVisibility(View.GONE);
		operateCollect.setVisibility(View.GONE);
		operateDownload.setVisibility(View.GONE);
		operateReport.setVisibility(View.GONE);
	}

	private static String sizeText(String size) {
		try {
			// A numeric string is formatted by PhoneUtil. Anything else is shown as it is,
			// including null, for which parseLong throws NumberFormatException; null becomes an
			// empty text.
			return PhoneUtil.formatSize(Long.parseLong(size), 2);
		} catch (NumberFormatException e) {
			return size == null ? "" : size;
		}
	}

	@Override
	protected void onCheckStateChange(boolean isChecked) {
		radarShareImageMultiSelect.setChecked(isChecked);
	}

	@Override
	protected void onCheckModeChange(boolean isCheckMode) {
		// The checkbox is shown only in check mode and is removed from layout otherwise.
		radarShareImageMultiSelect.setVisibility(isCheckMode ? View.VISIBLE : View.GONE);
	}
}
