/*
 * Renders one shared-video row inside SharedVideoFragment's list adapter from a WXShareVideo:
 * name, size, a poster chosen by task type, and the menu toggle. The row's collect action view
 * carries the video as its tag, which is how the fragment's action listener finds the item that
 * was tapped.
 */
package com.cyvolio.cloud.wxapi;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.TaskInfo;
import com.cyvolio.video.business.share.util.ShareUtil;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;
import com.cyvolio.video.support.util.PhoneUtil;
import com.cyvolio.video.support.widget.OperationView;

/** 资源分享视频列表 */
public class ShareVideoHView extends BaseHolderView {
	ImageView ivShortCut;
	
	TextView tvVideoName;
	
	TextView tvVideoSize;
	
	ImageView ivMenu;
	
	TextView tvShareTime;
	
	ImageView ivCutLine;
	
	TextView tvIsBt;
	
	ImageView ivMatte;
	
	View operateView;
	
	OperationView viewCollect;

	public ShareVideoHView(Context context) {
		super(context, R.layout.share_show_video_list_item);
	}
	
	@Override
	protected void bindData(BasePo item, int position) {
		// Reset on every bind because holders are reused; these three views are never shown in
		// this list.
		tvShareTime.setVisibility(View.INVISIBLE);
		tvIsBt.setVisibility(View.INVISIBLE);
		ivCutLine.setVisibility(View.INVISIBLE);
		// The adapter must be fed WXShareVideo items only; any other BasePo fails this cast.
		WXShareVideo wxVideo = (WXShareVideo) item;
		// The stored name is percent-encoded; Uri.decode turns it back into readable text.
		tvVideoName.setText(Uri.decode(wxVideo.file_name));
		// A size of 0 hides the size text rather than printing a zero size; other sizes are
		// formatted to two decimals.
		if (wxVideo.file_size == 0) {
			tvVideoSize.setVisibility(View.INVISIBLE);
		} else {
			final String videSize = PhoneUtil.formatSize(wxVideo.file_size, 2);
			tvVideoSize.setText(videSize);
			tvVideoSize.setVisibility(View.VISIBLE);
		}
		
		// Tasks of type ETT_LAN get a fixed drawable; all others load a poster from a URL built
		// from the gcid and the shared poster width and height.
		if (TaskInfo.ETT_LAN == wxVideo.task_type) {
			ivShortCut.setImageResource(R.drawable.search_resource_btdigg_bt_poster_contain_video);
		} else {
			String poster = ShareUtil.getPosterUrl(wxVideo.gcid, ShareUtil.getInstance().getPosterWidth(),ShareUtil.getInstance().getPosterHeight());
			getImageLoader().displayImage(poster, ivShortCut);
		}
		ivMenu.setVisibility(View.VISIBLE);
		// Read back by SharedVideoFragment's action listener through clickedView.getTag(); without
		// it the collect button does nothing.
		this.viewCollect.setTag(wxVideo);
		
	}
}
