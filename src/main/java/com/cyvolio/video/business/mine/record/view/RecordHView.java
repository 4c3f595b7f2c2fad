/*
 * Row for a play record that picks name, poster, visible actions and progress text by the record's
 * type. The constructor labels the four action buttons as share, download, collect and delete and
 * hides collect; each bind then shows or hides share and download per type, loads the image, and
 * writes the progress and device icon.
 */
package com.cyvolio.video.business.mine.record.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.record.po.PlayRecordPo;
import com.cyvolio.video.business.mine.record.po.RecordBasePo;
import com.cyvolio.video.business.setting.manager.FilenameFilterManager;
import com.cyvolio.video.support.util.ImageUtil;

public class RecordHView extends CustomHView {

	public RecordHView(Context context) {
		super(context);
		this.mOperationLeft.setOperateDrawable(R.drawable.ic_my_minioption_share);
		this.mOperationLeft.setOperateText(getResources().getText(R.string.operate_share).toString());
		this.mOperationMiddleLeft.setOperateDrawable(R.drawable.ic_my_minioption_download);
		this.mOperationMiddleLeft.setOperateText(getResources().getText(R.string.operate_download).toString());
		this.mOperationMiddleRight.setOperateDrawable(R.drawable.ic_my_minioption_collect);
		this.mOperationMiddleRight.setOperateText(getResources().getText(R.string.operate_collect).toString());
		this.mOperationRight.setOperateDrawable(R.drawable.ic_my_minioption_delete);
		this.mOperationRight.setOperateText(getResources().getText(R.string.operate_delete).toString());
		tImgTv = getResources().getDrawable(R.drawable.icon_history_tv);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set once here to
		// the minimum size.
		tImgTv.setBounds(0, 0, tImgTv.getMinimumWidth(), tImgTv.getMinimumHeight());
		tImgPhone = getResources().getDrawable(R.drawable.icon_history_phone);
		tImgPhone.setBounds(0, 0, tImgPhone.getMinimumWidth(), tImgPhone.getMinimumHeight());
		mOperationMiddleRight.setVisibility(View.GONE);
	}

	private Drawable tImgTv;
	private Drawable tImgPhone;

	@Override
	protected void setImageAndName(RecordBasePo record) {
		// Records of other classes change nothing in the row.
		if (record instanceof PlayRecordPo) {
			setImageAndName((PlayRecordPo) record);
		}
	}

	private void setImageAndName(PlayRecordPo record) {
		String moviename = "";
		String type = record.type;
		// A null type throws here; a type other than "bt", "url" or "web" leaves image and buttons
		// as they were and the name empty.
		if (type.equals("bt")) {
			mOperationMiddleLeft.setVisibility(View.GONE);
			mOperationLeft.setVisibility(View.VISIBLE);
			moviename = Uri.decode(record.btname);
			mImgPic.setImageResource(R.drawable.bt);
		} else if (type.equals("url")) {
			mOperationMiddleLeft.setVisibility(View.VISIBLE);
			mOperationLeft.setVisibility(View.VISIBLE);
			moviename = Uri.decode(record.moviename);
			// The poster is requested at the placeholder size measured in CustomHView; an empty
			// result falls back to the placeholder.
			String posterUrl = ImageUtil.buildPosterUrl(record.moviegcid, mWidth, mHeight);
			if (TextUtils.isEmpty(posterUrl)) {
				mImgPic.setImageResource(R.drawable.bg_poster_nothingsearch);
			} else {
				getImageLoader().displayImage(posterUrl, mImgPic, mOptions);
			}
		} else if (type.equals("web")) {
			mOperationMiddleLeft.setVisibility(View.GONE);
			mOperationLeft.setVisibility(View.GONE);
			moviename = getShowName(record);
			getImageLoader().displayImage(record.smallimgurl, mImgPic, mOptions);
		}
		setTips(record);
		mTxtName.setText(FilenameFilterManager.filterName(moviename));
	}

	private String getShowName(PlayRecordPo record) {
		// When episodes equals "全集" the name is shown alone; otherwise a space and the episodes
		// text follow it.
		if ("全集".equals(record.episodes))
			return Uri.decode(record.moviename);
		return Uri.decode(record.moviename) + " " + record.episodes;
	}

	private void setTips(PlayRecordPo record) {
		// Integer percent, floored at 1 with no upper limit: position 30 of duration 120 gives 25,
		// while position 0 or duration 0 gives 1.
		long process = Math.max(record.duration <= 0 ? 0 : record.lastplaypos * 100 / record.duration, 1);
		mTxtTips.setText("观看至" + process + "%");
		// Any non-empty type other than "tv" gets the phone icon; an empty one leaves the icons
		// unchanged.
		if (!TextUtils.isEmpty(record.devicetype)) {
			if (record.devicetype.equals("tv")) {
				mTxtTips.setCompoundDrawables(tImgTv, null, null, null);

			} else if (record.devicetype.equals("phone")) {
				mTxtTips.setCompoundDrawables(tImgPhone, null, null, null);
			} else {
				mTxtTips.setCompoundDrawables(tImgPhone, null, null, null);

			}
		}

	}
}
