/*
 * Renders one offline task in a record row, using the four operation buttons and the image and
 * text views supplied by CustomHView. The constructor labels the buttons share, download, collect
 * and delete, then hides collect so three remain. When the base class asks for the image and name,
 * the record is cast to OfflinePo. A type 5 task gets a fixed poster and loses the download
 * button. Any other task gets the button back and loads a poster URL built from its gcid at the
 * view's width and height.
 */
package com.cyvolio.video.business.mine.offine.view;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.video.business.mine.offine.po.OfflinePo;
import com.cyvolio.video.business.mine.record.po.RecordBasePo;
import com.cyvolio.video.business.mine.record.view.CustomHView;
import com.cyvolio.video.business.setting.manager.FilenameFilterManager;
import com.cyvolio.video.support.util.ImageUtil;
import com.cyvolio.video.support.util.PhoneUtil;

public class OfflineHView extends CustomHView {

	public OfflineHView(Context context) {
		super(context);
		mOperationLeft.setOperateDrawable(R.drawable.ic_my_minioption_share);
		mOperationLeft.setOperateText(getResources().getText(R.string.operate_share).toString());
		
		mOperationMiddleLeft.setOperateDrawable(R.drawable.ic_my_minioption_download);
		mOperationMiddleLeft.setOperateText(getResources().getText(R.string.operate_download).toString());

		mOperationMiddleRight.setOperateDrawable(R.drawable.ic_my_minioption_collect);
		mOperationMiddleRight.setOperateText(getResources().getText(R.string.operate_collect).toString());
		
		mOperationRight.setOperateDrawable(R.drawable.ic_my_minioption_delete);
		mOperationRight.setOperateText(getResources().getText(R.string.operate_delete).toString());
		
		mOperationMiddleRight.setVisibility(View.GONE);
	}

	@Override
	protected void setImageAndName(RecordBasePo po) {
		// Throws ClassCastException if a record other than an OfflinePo is bound to this view.
		setImageAndName((OfflinePo) po);
	}

	private void setImageAndName(OfflinePo po){
		if(po.isBt()){
			mOperationMiddleLeft.setVisibility(View.GONE);
			mImgPic.setImageResource(R.drawable.search_resource_btdigg_bt_poster_contain_video);
		}else{
			// Made visible again here because an earlier call on this same view may have hidden it
			// for a type 5 task.
			mOperationMiddleLeft.setVisibility(View.VISIBLE);
			String posterUrl = ImageUtil.buildPosterUrl(po.gcid, mWidth, mHeight);
			getImageLoader().displayImage(posterUrl, mImgPic, mOptions);	
		}
		// Uri.decode turns escapes such as %20 into spaces before the name filter sees the text.
		mTxtName.setText(FilenameFilterManager.filterName(Uri.decode(po.fileName)));
		mTxtTips.setText(PhoneUtil.formatSize(po.fileSize, 2));
	}

}
