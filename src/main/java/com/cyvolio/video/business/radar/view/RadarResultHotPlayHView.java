/*
 * Row for a popular video near the user. It shows a formatted watch count and a filtered file
 * name. Its poster comes from a URL built from the item's gcid and the size of the placeholder
 * drawable. That size is read once in the constructor and reused on every bind. The collect,
 * download and report actions are tagged with the bound item.
 */
package com.cyvolio.video.business.radar.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cyvolio.cloud.R;
import com.cyvolio.video.business.radar.po.NearbyHotPlayPo;
import com.cyvolio.video.business.radar.util.RadarUtil;
import com.cyvolio.video.business.setting.manager.FilenameFilterManager;
import com.cyvolio.video.framework.cache.ImgLoader;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;
import com.cyvolio.video.support.util.ImageUtil;
import com.cyvolio.video.support.widget.OperationView;

public class RadarResultHotPlayHView extends BaseHolderView {

	ImageView radarHotImage;
	ImageView radarHotImageMenu;
	TextView radarHotFileName;
	TextView radarHotFileSize;
	TextView radarHotShareTimes;
	
	OperationView operateCollect;
	
	OperationView operateDownload;
	
	OperationView operateReport;
	
	/**
	 * No rounding here; the poster placeholder is shown while loading, for an empty URI and on
	 * failure.
	 */
	private DisplayImageOptions imgOptions = ImgLoader.getOptionsBuilder()
	.showImageOnLoading(R.drawable.bg_poster_nothingsearch)
	.showImageForEmptyUri(R.drawable.bg_poster_nothingsearch)
	.showImageOnFail(R.drawable.bg_poster_nothingsearch)
	.build();
	/**
	 * Pixel size of the placeholder bitmap, decoded at this screen's density; set once in the
	 * constructor.
	 */
	private int wdith;
	private int height;
	


	public RadarResultHotPlayHView(Context context) {
		super(context, R.layout.radar_result_list_hot_play_item);
		// The bitmap is decoded only to read its width and height and is recycled at once, so the
		// row holds no pixel data for its lifetime.
		Bitmap defaultBt = BitmapFactory.decodeResource(getResources(), R.drawable.bg_poster_nothingsearch);
		wdith = defaultBt.getWidth();
		height = defaultBt.getHeight();
		defaultBt.recycle();
	}

	@Override
	protected void bindData(BasePo po, int index) {
		NearbyHotPlayPo.NearbyHotList collectInfoList = (NearbyHotPlayPo.NearbyHotList)po;
		// The share-times text is hidden on every bind, so this row never shows it.
		radarHotShareTimes.setVisibility(View.GONE);
		// play_times goes through formatWatchCount: 25000 becomes "2.5" plus the ten-thousand
		// suffix.
		radarHotFileSize.setText(RadarUtil.formatWatchCount(collectInfoList.play_times));
		// The file name is passed through FilenameFilterManager.filterName before it is shown.
		radarHotFileName.setText(FilenameFilterManager.filterName(collectInfoList.file_name));
		
		// The placeholder's width and height are passed with the gcid, so the poster request uses
		// the same size as the image shown while it loads.
		String posterUrl = ImageUtil.buildPosterUrl(collectInfoList.gcid, wdith, height);
		getImageLoader().displayImage(posterUrl ,radarHotImage, imgOptions);
		
		// Each action view gets the same item as its tag, replacing the item from the row's
		// previous bind.
		operateCollect.setTag(collectInfoList);
		operateDownload.setTag(collectInfoList);
		operateReport.setTag(collectInfoList);
	}
	

}
