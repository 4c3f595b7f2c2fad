/*
 * Draws one cell of the channel grid: a poster loaded through the image loader, and the channel
 * name. The constructor sizes the image once for a two-column grid. It also builds display options
 * that show a default picture while loading, for an empty address and on failure. bindData applies
 * that size each time the cell is bound, and gives the first row an extra top padding.
 */
package com.cyvolio.video.business.channel;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cyvolio.cloud.R;
import com.cyvolio.video.business.channel.data.ChannelPo;
import com.cyvolio.video.framework.cache.ImgLoader;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;

/**
 * 频道
 */
public class ChannelGridHView extends BaseHolderView {
	ImageView thumbnail;
	TextView textTitle;
	
	private DisplayImageOptions mOptions;
	private int mImgWidth;
	private int mImgHeight;
	private Context mContext;
	public ChannelGridHView(Context context) {
		super(context, R.layout.channel_item);
		
		mContext = context;
		int[] widthAndHeight = getImageWidthAndHeight(R.dimen.channel_grid_item_width, R.dimen.channel_grid_item_height,2);
		mImgWidth = widthAndHeight[0];
		mImgHeight = widthAndHeight[1];
		
		mOptions = ImgLoader.getOptionsBuilder().showImageOnLoading(R.drawable.img_channel_default)
				.showImageForEmptyUri(R.drawable.img_channel_default)
				.showImageOnFail(R.drawable.img_channel_default)
				.build();
	}

	@Override
	protected void bindData(BasePo data, int position) {
		ChannelPo.Notes notes = (ChannelPo.Notes) data;
		getImageLoader().displayImage(notes.poster, thumbnail, mOptions);
		setImgParams(mImgWidth,mImgHeight);
		textTitle.setText(notes.show_name);
		
		// Positions 0 and 1 make up the first row of two columns, so only they get the top gap.
		// The else branch sets the padding back to zero for every other position.
		if( position < 2){
			setPadding(0, getResources().getDimensionPixelSize(R.dimen.channel_grid_padding_top), 0, 0);
		}else{
			setPadding(0, 0, 0, 0);			
		}
	}
	
	protected int[] getImageWidthAndHeight(int width, int height, int columnCount){
		// Column width is the screen width minus both side paddings and the gaps between columns,
		// split evenly. Example: 1080 px, 30 px side paddings and 20 px spacing with two columns
		// gives (1080 - 60 - 20) / 2 = 470.
		float columnWidth = (mContext.getResources().getDisplayMetrics().widthPixels - 
				mContext.getResources().getDimension(R.dimen.channel_grid_padding_left) - 
				mContext.getResources().getDimension(R.dimen.channel_grid_padding_right) - 
				mContext.getResources().getDimension(R.dimen.channel_grid_horizontal_spacing) * (columnCount -1) ) / columnCount;
		
		float originalWidth = mContext.getResources().getDimension(width);
		float originalHeight = mContext.getResources().getDimension(height);
		
		float destWidth = columnWidth;
		// Height keeps the ratio of the two design dimensions. Example: a 300x200 design scaled to
		// width 470 gives 313.3, which rounds to 313.
		float destHeight = originalHeight / originalWidth * destWidth;
		
		int[] ret = {Math.round(destWidth),Math.round(destHeight)};
		return ret;
	}
	
	public void setImgParams(int width, int height){
		// Changes the thumbnail's existing layout params in place, so the inflated layout must
		// already have given it params.
		ViewGroup.LayoutParams params = thumbnail.getLayoutParams();
		params.width = width;
		params.height = height;
	}
}
