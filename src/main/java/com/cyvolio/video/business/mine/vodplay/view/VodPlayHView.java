/*
 * Fills a row of the cloud-play list, laid out by CustomHView, from either a VodplayPo or a
 * VodplayBtPo. The constructor labels the four operation buttons once, and each bind then chooses
 * the picture, name, size text and which buttons show by the item's kind. Each bind sets the
 * visibility of every button it governs, so a view bound again with another kind of item does not
 * keep the earlier item's buttons.
 */
package com.cyvolio.video.business.mine.vodplay.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.record.po.RecordBasePo;
import com.cyvolio.video.business.mine.record.view.CustomHView;
import com.cyvolio.video.business.mine.vodplay.po.VodplayBtPo;
import com.cyvolio.video.business.mine.vodplay.po.VodplayPo;
import com.cyvolio.video.business.setting.manager.FilenameFilterManager;
import com.cyvolio.video.support.util.ImageUtil;
import com.cyvolio.video.support.util.PhoneUtil;

/**
 * A row of the cloud-play space: a file (poster, name, size), a folder or a torrent, or one file
 * of a torrent; with share, download, collect and delete operations (folders and torrents are
 * not downloaded from here, a torrent's files not collected or deleted).
 */
public class VodPlayHView extends CustomHView {

	public VodPlayHView(Context context) {
		super(context);
		// By position the buttons are share (left), download (middle left), collect (middle right)
		// and delete (right); the binds below refer to them only by these positions.
		mOperationLeft.setOperateDrawable(R.drawable.ic_my_minioption_share);
		mOperationLeft.setOperateText(getResources().getText(R.string.operate_share).toString());
		mOperationMiddleLeft.setOperateDrawable(R.drawable.ic_my_minioption_download);
		mOperationMiddleLeft.setOperateText(getResources().getText(R.string.operate_download).toString());
		mOperationMiddleRight.setOperateDrawable(R.drawable.ic_my_minioption_collect);
		mOperationMiddleRight.setOperateText(getResources().getText(R.string.operate_collect).toString());
		mOperationRight.setOperateDrawable(R.drawable.ic_my_minioption_delete);
		mOperationRight.setOperateText(getResources().getText(R.string.operate_delete).toString());
	}

	@Override
	protected void setImageAndName(RecordBasePo po) {
		// Share is shown for both kinds, so a subclass that hides it must do so after calling this
		// method.
		mOperationLeft.setVisibility(View.VISIBLE);
		// Any other RecordBasePo leaves the picture, name and size text as the previous bind left
		// them.
		if (po instanceof VodplayPo) {
			setImageAndName((VodplayPo) po);
		} else if (po instanceof VodplayBtPo) {
			setImageAndName((VodplayBtPo) po);
		}
	}

	private void setImageAndName(VodplayPo po) {
		mOperationMiddleRight.setVisibility(View.VISIBLE);
		mOperationRight.setVisibility(View.VISIBLE);
		if (po.isFolder()) {
			mOperationMiddleLeft.setVisibility(View.GONE);
			mImgPic.setImageResource(R.drawable.icon_bt_folder);
			// A folder has no size, and the empty text clears a size left by an earlier bind.
			mTxtTips.setText("");
		} else if (po.isBt()) {
			mOperationMiddleLeft.setVisibility(View.GONE);
			// A torrent gets a fixed poster instead of one looked up by gcid, but it still shows
			// its size.
			mImgPic.setImageResource(R.drawable.search_resource_btdigg_bt_poster_contain_video);
			mTxtTips.setText(PhoneUtil.formatSize(po.file_size, 2));
		} else {
			mOperationMiddleLeft.setVisibility(View.VISIBLE);
			// Only a plain file gets a poster built from its gcid at the row's picture size.
			getImageLoader().displayImage(ImageUtil.buildPosterUrl(po.gcid, mWidth, mHeight),
					mImgPic, mOptions);
			mTxtTips.setText(PhoneUtil.formatSize(po.file_size, 2));
		}
		// The stored name is URL-decoded before it is filtered, so "a%20b.mp4" reaches the filter
		// as "a b.mp4".
		mTxtName.setText(FilenameFilterManager.filterName(Uri.decode(po.file_name)));
	}

	private void setImageAndName(VodplayBtPo po) {
		// All three buttons are set explicitly, since this view may last have shown a top-level
		// item with a different set.
		mOperationMiddleLeft.setVisibility(View.VISIBLE);
		mOperationMiddleRight.setVisibility(View.GONE);
		mOperationRight.setVisibility(View.GONE);
		getImageLoader().displayImage(ImageUtil.buildPosterUrl(po.gcid, mWidth, mHeight),
				mImgPic, mOptions);
		mTxtName.setText(FilenameFilterManager.filterName(Uri.decode(po.name)));
		mTxtTips.setText(PhoneUtil.formatSize(po.file_size, 2));
	}
}
