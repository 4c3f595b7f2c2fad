/*
 * Shows one home-list group of short videos as a header with up to three subgroup tabs and five
 * poster slots. bindData fills the title and tabs, stores the list item in the "more" layout's
 * tag, and calls onClick for the default tab. onClick records the chosen tab, keeps the displayed
 * subgroup in the video layout's tag, fills the five slots through setData, and wires the "more"
 * link. These two view tags are the shared state: onClick and getChannelArguments read the item
 * back from mTitleMoreLayout, so bindData must set it before any tab is used.
 */
package com.cyvolio.video.business.home.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cyvolio.cloud.R;
import com.cyvolio.video.business.channel.content.SubChannelFragment;
import com.cyvolio.video.business.channel.util.ChannelConstant;
import com.cyvolio.video.business.channel.util.ChannelUtil;
import com.cyvolio.video.business.detail.DetailActivity;
import com.cyvolio.video.business.home.info.HomeInfoItemPo;
import com.cyvolio.video.business.home.info.HomeMovieGroupPo;
import com.cyvolio.video.business.home.info.HomeMoviePo;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.cache.ImgLoader;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.StringEx;

public class ShortVideoStyleHView extends BaseHolderView { 

	TextView mTitle;
	RadioGroup mSubTitleRadioGroup;
	RadioButton mSubTitle1;
	RadioButton mSubTitle2;
	RadioButton mSubTitle3;
	ViewGroup mTitleMoreLayout;
	TextView mTitleMoreTextView;
	ViewGroup mVideoGroupLayout;
	ViewStub mVideoViewStubChild1;
	ViewStub mVideoViewStubChild2;
	ViewStub mVideoViewStubChild3;
	ViewStub mVideoViewStubChild4;
	ViewStub mVideoViewStubChild5;
	
	private Context mContext;
	private DisplayImageOptions mOptions;

	/**
	 * vSpace and mTitleLayoutHeight are rounded pixel sizes. onClick uses them to make slot 0 as
	 * tall as two posters plus the gap and the header.
	 */
	private int mImgWidth, mImgHeight, vSpace,  mTitleLayoutHeight;		
	private ViewStub[] mVideoViewStubChild;
	private ViewGroup[] mVideoChild;

	public ShortVideoStyleHView(Context context) {
		super(context, R.layout.home_list_item_short_video_style);
		mContext = context;

		int[] imageWH = getImageWidthAndHeight(R.dimen.home_listview_row_2_width, R.dimen.home_listview_row_2_height, 2);
		mImgWidth = imageWH[0];
		mImgHeight = imageWH[1];

		vSpace = Math.round(mContext.getResources().getDimension(R.dimen.home_listview_vspace));
		mTitleLayoutHeight = Math.round(mContext.getResources().getDimension(R.dimen.home_listview_title_layout_height));
		
		mOptions = ImgLoader.getOptionsBuilder().showImageOnLoading(R.drawable.bg_poster_nothingsearch)
				.showImageForEmptyUri(R.drawable.bg_poster_nothingsearch).showImageOnFail(R.drawable.bg_poster_nothingsearch).build();

		// The five stub fields must already be injected here, because slot i of setData uses stub
		// i.
		mVideoViewStubChild = new ViewStub[5];
		mVideoViewStubChild[0] = mVideoViewStubChild1;
		mVideoViewStubChild[1] = mVideoViewStubChild2;
		mVideoViewStubChild[2] = mVideoViewStubChild3;
		mVideoViewStubChild[3] = mVideoViewStubChild4;
		mVideoViewStubChild[4] = mVideoViewStubChild5;
		mVideoChild = new ViewGroup[5];
	}


	@Override
	protected void bindData(BasePo data, int position) {
		HomeInfoItemPo item = (HomeInfoItemPo) data;

		// Nothing is updated when the group or its subgroup array is null.
		if (item.mMovieGroup != null && item.mMovieGroup.submovielist != null) {
			mTitle.setText(item.mMovieGroup.title);

            	// There are only three tabs. Each shown tab gets its index as a tag, which onClick
            	// uses to look up the subgroup; tabs beyond the subgroup count are hidden.
            	// Example: two subgroups show tabs 0 and 1 and hide tab 2, and a fourth subgroup
            	// never gets a tab.
            	for (int i = 0; i < 3; i++) {
            		RadioButton btn = (RadioButton) mSubTitleRadioGroup.getChildAt(i);
            		if (i < item.mMovieGroup.submovielist.length) {
                		HomeMovieGroupPo.HomeSubMovieGroupPo subGroupPo = item.mMovieGroup.submovielist[i];
    					btn.setTag(i);
                		btn.setText(subGroupPo.title);
                		btn.setVisibility(View.VISIBLE);
					}else {
                		btn.setVisibility(View.GONE);
					}
            	}
            	
    			// This must come before the onClick call below, which reads the item back from
    			// this tag.
    			mTitleMoreLayout.setTag(item);

    			if (item.mMovieGroup.submovielist.length > 0) {			
    				// defaultSelectedIndex must name a shown tab, meaning it is below both 3 and
    				// the subgroup count, because that tab's tag supplies the index onClick uses.
    				View currentTitle = mSubTitleRadioGroup.getChildAt(item.mMovieGroup.defaultSelectedIndex);
    				// onClick is called directly to load the default subgroup's posters.
    				// setChecked would not run it, because the button has a click listener, not a
    				// check-change listener.
    				onClick(currentTitle);
    				((RadioButton) currentTitle).setChecked(true);
    				// With a single subgroup the second tab is hidden, so the one selected tab is
    				// hidden too and the header shows only the title.
    				if (mSubTitleRadioGroup.getChildAt(1).getVisibility() == View.GONE) {
    					currentTitle.setVisibility(View.GONE);
    				}
    			}
		}
	}

	/**
	 * Stores the tapped index in defaultSelectedIndex so a later rebind reopens the same tab. It
	 * returns early when the same subgroup object is already in mVideoGroupLayout's tag, which
	 * skips reloading the posters and rewiring the "more" link.
	 */
	public void onClick(final View v) {
		HomeMovieGroupPo.HomeSubMovieGroupPo currentSubGroupPo = (HomeMovieGroupPo.HomeSubMovieGroupPo) mVideoGroupLayout.getTag();
		HomeInfoItemPo item = (HomeInfoItemPo) mTitleMoreLayout.getTag();


		int idx = (Integer) v.getTag();
		final HomeMovieGroupPo.HomeSubMovieGroupPo subGroupPo = item.mMovieGroup.submovielist[idx];

		item.mMovieGroup.defaultSelectedIndex = idx;

		if (currentSubGroupPo == subGroupPo) {
			return;
		}else{
			mVideoGroupLayout.setTag(subGroupPo);
		}

		HomeMoviePo po = null;
		// Slot 0 is the tall tile: two poster heights plus the vertical gap plus the header
		// height. Example: 300 px posters, a 20 px gap and a 60 px header give 300*2+20+60 = 680
		// px.
		int secondHeight = mImgHeight * 2 + vSpace;
		setData(mImgWidth, secondHeight + mTitleLayoutHeight, (subGroupPo.list.length > 0) ? subGroupPo.list[0] : po, 0);

		// A missing entry passes null, which hides that slot. Example: a list of three fills slots
		// 0 to 2 and hides slots 3 and 4.
		setData(mImgWidth, mImgHeight, (subGroupPo.list.length > 1) ? subGroupPo.list[1] : po, 1);
		setData(mImgWidth, mImgHeight, (subGroupPo.list.length > 2) ? subGroupPo.list[2] : po, 2);
		setData(mImgWidth, mImgHeight, (subGroupPo.list.length > 3) ? subGroupPo.list[3] : po, 3);
		setData(mImgWidth, mImgHeight, (subGroupPo.list.length > 4) ? subGroupPo.list[4] : po, 4);
		
		// Custom-content groups get no "more" link. Other groups open SubChannelFragment with
		// arguments built from the subgroup captured for this tab.
		if (item.isCustomContent()) {
			mTitleMoreLayout.setVisibility(View.GONE);
		} else {
			mTitleMoreLayout.setVisibility(View.VISIBLE);
			
			mTitleMoreLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					SharedFragmentActivity.startFragmentActivity(mContext, SubChannelFragment.class, getChannelArguments(subGroupPo));					
				}
			});
		}

	}
	

	/**
	 * The item is read from the tag when the link is tapped. An empty morelink gives arguments for
	 * the group's channel type only; otherwise the morelink and the channel name for that type are
	 * added.
	 */
	private Bundle getChannelArguments(HomeMovieGroupPo.HomeSubMovieGroupPo subGroupPo) {
		
		HomeInfoItemPo item = (HomeInfoItemPo) mTitleMoreLayout.getTag();
		
		if (StringEx.isEmpty(subGroupPo.morelink)) {
			return ChannelUtil.createChannelArguments(item.mMovieGroup.type);
		}
		
		return ChannelUtil.createChannelArguments(item.mMovieGroup.type, subGroupPo.morelink, ChannelConstant.getChannelName(item.mMovieGroup.type));
	}


	/**
	 * Works like the play-record slot binder: null hides the stub; otherwise the child is inflated
	 * once, cached, shown, filled, and sized with the given width and height, which differ between
	 * slot 0 and the rest.
	 */
	public void setData(int width, int height, final HomeMoviePo po, int idx) {		

		ViewGroup childGroup = mVideoChild[idx];
		if (po == null) {
			mVideoViewStubChild[idx].setVisibility(View.GONE);
		}else {

			if (childGroup == null) {
				childGroup = (ViewGroup) mVideoViewStubChild[idx].inflate();
				mVideoChild[idx] = childGroup;
			}
			childGroup.setVisibility(View.VISIBLE);

			TextView tips = (TextView) childGroup.findViewById(R.id.home_listview_row_child_tv_tips);
			TextView title = (TextView) childGroup.findViewById(R.id.home_listview_row_child_tv_title);
			TextView score = (TextView) childGroup.findViewById(R.id.home_listview_row_child_tv_score);
			ImageView image = (ImageView) childGroup.findViewById(R.id.home_listview_row_child_iv_image);
			ImageView imageMark = (ImageView)childGroup.findViewById(R.id.home_listview_row_child_iv_image_mark);
			ImageView imagecover = (ImageView) childGroup.findViewById(R.id.home_listview_row_child_iv_image_cover);
			RelativeLayout mask = (RelativeLayout) childGroup.findViewById(R.id.home_listview_row_child_rlv_mask);

			if (po != null) {

				//setting image
				image.setImageResource(R.drawable.bg_poster_nothinglittle);
				getImageLoader().displayImage(po.poster,
						image, mOptions);
				
				// The mark image is shown and loaded only when ico_poster is non-empty. It is
				// hidden otherwise, so a reused slot drops an old mark.
				if (!StringEx.isEmpty(po.ico_poster)) {
					imageMark.setVisibility(View.VISIBLE);
				getImageLoader().displayImage(po.ico_poster, imageMark);
				} else {
					imageMark.setVisibility(View.GONE);
				}

				imagecover.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {					
						onVideoImageClick(po);
					}
				});

				title.setText(po.title);
				
				// When both update status and score are empty, the mask is INVISIBLE, which keeps
				// its layout space. Otherwise both texts are set, even if one of them is empty.
				if (TextUtils.isEmpty(po.update_status)&& StringEx.isEmpty(po.douban_score)) {
					mask.setVisibility(View.INVISIBLE);
				}else{
					mask.setVisibility(View.VISIBLE);
					tips.setText(po.update_status);
					score.setText(po.douban_score);
				}

			}

			// The size is applied on every bind, because the same slot may be bound with different
			// sizes.
			this.setImgParams(width, height, image);

		}

	}

	private void onVideoImageClick(final HomeMoviePo po) {
		// Opens the detail screen by title and movie id, tagged with the home-page module id; the
		// last argument is null.
		DetailActivity.launcherDetailActivity(mContext, po.title, po.movieid, StatisticalReport.ModuleId.HomePage.getValue(), null);
	}



	/**
	 * 得到首页视频封面图的宽高
	 * 
	 * @param width dimen资源ID
	 * @param height dimen资源ID
	 * @param columns 列数
	 * @return
	 */
	private int[] getImageWidthAndHeight(int width, int height, int columns){
		DisplayMetrics dm = mContext.getResources().getDisplayMetrics();

		// This uses the same formula as the play-record row, here with two columns. Example: a
		// 1080 px screen with 30 px paddings and 15 px spacing gives 1005, so each poster is 502.5
		// wide, rounded to 503. With 160x90 dimens the height is 502.5*0.5625, rounded to 283.
		float parentWidth = dm.widthPixels
				- mContext.getResources().getDimension(R.dimen.channel_grid_padding_left) 
				- mContext.getResources().getDimension(R.dimen.channel_grid_padding_right)
				- mContext.getResources().getDimension(R.dimen.channel_grid_horizontal_spacing) * (columns - 1);

		float img_webWidth = mContext.getResources().getDimension(width);
		float img_webHeight = mContext.getResources().getDimension(height);

		float img_newWidth = parentWidth / columns;
		float img_newHeigth = img_newWidth * (img_webHeight / img_webWidth);

		int[] imageWH = new int[]{Math.round(img_newWidth), Math.round(img_newHeigth)};

		return imageWH;
	}

	/**
	 * 设置图片的大小
	 * 
	 * @param width 图片的宽度
	 * @param height 图片的高度
	 * @param image ImageView实例
	 */

	public void setImgParams(int width, int height, ImageView image) {
		// This edits the image's existing LayoutParams in place, so the image must already have
		// params from its parent.
		ViewGroup.LayoutParams imageLayoutParams = image.getLayoutParams();	
		imageLayoutParams.width = width;
		imageLayoutParams.height = height;
	}

}
