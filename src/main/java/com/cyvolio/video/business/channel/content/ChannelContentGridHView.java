/*
 * Draws one movie cell of the channel content grid: poster, title and score. The constructor works
 * out the poster size once for a three-column grid, scaling the design dimensions to the column
 * width. It also builds image options that show a placeholder while loading, for an empty address
 * and on failure. bindData applies that size each time the cell is bound, and gives the first row
 * a top padding.
 */
package com.cyvolio.video.business.channel.content;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cyvolio.cloud.R;
import com.cyvolio.video.business.channel.data.ChannelContentPo;
import com.cyvolio.video.framework.cache.ImgLoader;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;

public class ChannelContentGridHView extends BaseHolderView{
	ImageView  thumbnail;
	TextView 	textTitle;
	TextView 	textScore;
	
	private DisplayImageOptions mOptions;
	private int mImgWidth;
	private int mImgHeight;
	private Context mContext;
	public ChannelContentGridHView(Context context) {
		super(context,R.layout.channel_content_item);
		
		mContext = context;
		// Uses the channel grid paddings and spacing with three columns. Example: a 1080 px screen
		// with 30 px side paddings and 15 px spacing gives (1080 - 60 - 30) / 3 = 330 px per
		// column.
		int[] widthAndHeight = getImageWidthAndHeight(R.dimen.home_listview_row_3_width, R.dimen.home_listview_row_3_height,3);
		mImgWidth = widthAndHeight[0];
		mImgHeight = widthAndHeight[1];
		mOptions = ImgLoader.getOptionsBuilder().showImageOnLoading(R.drawable.bg_poster_nothingsearch)
				.showImageForEmptyUri(R.drawable.bg_poster_nothingsearch)
				.showImageOnFail(R.drawable.bg_poster_nothingsearch)
				.build();
		
	}

	@Override protected void bindData(BasePo data, int position) {
		ChannelContentPo.Notes notes = (ChannelContentPo.Notes) data;
		
		getImageLoader().displayImage(notes.poster, thumbnail, mOptions);
		setImgParams(mImgWidth,mImgHeight);
		textTitle.setText(notes.title);
		// Concatenating with an empty string makes the score a String whatever its type, so
		// setText never treats it as a resource id.
		textScore.setText(notes.douban_score + "");
		
		// Positions 0 to 2 make up the first row of three columns, so only they get the top gap.
		if( position < 3){
			setPadding(0, mContext.getResources().getDimensionPixelSize(R.dimen.channel_content_grid_padding_top), 0, 0);
		}else{
			setPadding(0, 0, 0, 0);			
		}
	}

	
	protected int[] getImageWidthAndHeight(int width, int height, int columnCount){
		float columnWidth = (mContext.getResources().getDisplayMetrics().widthPixels - 
				mContext.getResources().getDimension(R.dimen.channel_grid_padding_left) - 
				mContext.getResources().getDimension(R.dimen.channel_grid_padding_right) - 
				mContext.getResources().getDimension(R.dimen.channel_grid_horizontal_spacing) * (columnCount -1) ) / columnCount;
		
		float originalWidth = mContext.getResources().getDimension(width);
		float originalHeight = mContext.getResources().getDimension(height);
		
		float destWidth = columnWidth;
		// Height scales with the column width to keep the design ratio; it is rounded to whole
		// pixels only at the end.
		float destHeight = originalHeight / originalWidth * destWidth;
		
		int[] ret = {Math.round(destWidth),Math.round(destHeight)};
		return ret;
	}
	
	public void setImgParams(int width, int height){
		// Edits the layout params the thumbnail got from the inflated layout, in place.
		ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
		params.width = width;
		params.height = height;
	}
}
