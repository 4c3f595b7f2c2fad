/*
 * Shows one recommended movie as a poster tile in a three-column grid and opens that movie's
 * detail page when the poster is tapped. The constructor sizes the poster from the screen width
 * and builds image options with one placeholder for the loading, empty and failed cases. bindData
 * loads the poster, stores the MovieDetailPo in the thumbnail's tag and fills in the title and
 * score. onClick reads that tag back, so a tap depends on bindData having run with a non-null
 * item.
 */
package com.cyvolio.video.business.detail.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cyvolio.cloud.R;
import com.cyvolio.video.business.detail.DetailActivity;
import com.cyvolio.video.business.detail.data.MovieDetailPo;
import com.cyvolio.video.framework.BaseActivity;
import com.cyvolio.video.framework.cache.ImgLoader;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;

/**
 * 推荐影片的栏目视图
 */
public class RecommendMovieHView extends BaseHolderView {
	ImageView thumbnail;
	TextView textTitle;
	TextView textScore;

	private int mImgWidth;
	private int mImgHeight;
	private DisplayImageOptions mOptions;
	private Context mContext;

	public RecommendMovieHView(Context context) {
		super(context, R.layout.channel_content_item);
		this.mContext = context;

		// 计算图片尺寸
		int[] tmpSize = getImageWidthAndHeight(R.dimen.home_listview_row_3_width, R.dimen.home_listview_row_3_height, 3);
		// The size is computed once per holder for 3 columns and reused by every bindData.
		mImgWidth = tmpSize[0];
		mImgHeight = tmpSize[1];

		// 图片加载中显示图片
		mOptions = ImgLoader.getOptionsBuilder().showImageOnLoading(R.drawable.bg_poster_nothingsearch)
				.showImageForEmptyUri(R.drawable.bg_poster_nothingsearch)
				.showImageOnFail(R.drawable.bg_poster_nothingsearch)
				.build();
	}


	@Override
	protected void bindData(BasePo data, int position) {
		MovieDetailPo movieDetail = (MovieDetailPo) data;
		if(movieDetail != null) {
			getImageLoader().displayImage(movieDetail.poster, thumbnail, mOptions);
			// The tag carries the bound movie to onClick, which has only the view to go on.
			thumbnail.setTag(movieDetail);
			setImgParams(mImgWidth, mImgHeight);
			textTitle.setText(movieDetail.title);
			textScore.setText("" + movieDetail.douban_score);
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.channel_content_item_thumbnail:// 点击影片图片
				MovieDetailPo tag = (MovieDetailPo) view.getTag();
				Intent intent = new Intent(mContext, DetailActivity.class);

				// mContext must be a BaseActivity, otherwise this cast throws.
				BaseActivity activity = (BaseActivity) mContext;
				// Starts from the current activity's extras, so any key not overwritten below
				// carries over to the new detail page.
				Bundle extras = activity.getIntent().getExtras();
				extras.putString("movieid", tag.movieid);
				extras.putString("title", tag.title);

				extras.putInt("type", 1);
				intent.putExtras(extras);
				// The current activity is finished after the new one starts, so the back stack
				// keeps one detail page instead of one per hop.
				activity.startActivity(intent);
				activity.setForbidStartActivityAnimation(true);
				activity.finish();
				break;
		}
	}

	/**
	 * 计算图片尺寸
	 * @param columns 列数
	 * @return 图片尺寸
     */
	protected int[] getImageWidthAndHeight(int defImgWDimension, int defImgHDimension, int columns){
		// displayWidth:屏幕宽度，dimenDefImgW:xml图片宽度， dimenDefImgH:xml图片高度
		float displayWidth = mContext.getResources().getDisplayMetrics().widthPixels -
				mContext.getResources().getDimension(R.dimen.channel_grid_padding_left) -
				mContext.getResources().getDimension(R.dimen.channel_grid_padding_right) -
				mContext.getResources().getDimension(R.dimen.channel_grid_horizontal_spacing) * (columns - 1);

		// Example: a 1080px screen with 30px padding on each side and 15px spacing, over 3
		// columns, leaves 1080-30-30-2*15 = 990 and so 330px per column.
		displayWidth /= columns;
		float dimenDefImgW = mContext.getResources().getDimension(defImgWDimension);
		float dimenDefImgH = mContext.getResources().getDimension(defImgHDimension);
		// Height keeps the XML aspect ratio: defaults of 100 by 150 give 150 / 100 * 330 = 495px.
		float displayHeight = dimenDefImgH / dimenDefImgW * displayWidth;

		// Rounded to whole pixels; index 0 is the width and index 1 the height.
		return new int[]{Math.round(displayWidth), Math.round(displayHeight)};
	}

	public void setImgParams(int width, int height){
		// Edits the existing LayoutParams in place without calling setLayoutParams or
		// requestLayout.
		ViewGroup.LayoutParams para = thumbnail.getLayoutParams();
		para.width = width;
		para.height = height;
	}
}
