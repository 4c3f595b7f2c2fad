/*
 * Shows a home-list row of up to three play-record posters with a header and a "more" link. The
 * constructor sizes the posters for a three-column grid and gathers the injected view stubs into
 * an array. bindData then walks record slots 0 to 2 and hands each one to setData, which inflates
 * that slot's stub the first time it has a record, then fills the poster, title, episode tip and
 * watched percentage. Poster taps post a PlayRecordClickEvent on the EventBus, and the "more"
 * header opens PlayRecordFragment.
 */
package com.cyvolio.video.business.home.view;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.cyvolio.cloud.R;
import com.cyvolio.video.business.detail.data.MovieType;
import com.cyvolio.video.business.home.info.HomeInfoItemPo;
import com.cyvolio.video.business.home.info.PlayRecordClickEvent;
import com.cyvolio.video.business.mine.privacy.manager.PrivacyManager;
import com.cyvolio.video.business.mine.record.PlayRecordFragment;
import com.cyvolio.video.business.mine.record.po.PlayRecordPo;
import com.cyvolio.video.framework.cache.ImgLoader;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.event.EventBus;
import com.cyvolio.video.framework.view.BaseHolderView;
import com.cyvolio.video.support.util.StringEx;

public class PlayRecordHView extends BaseHolderView { 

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

	private Context mContext;
	private DisplayImageOptions mOptions;

	private int mImgWidth, mImgHeight;
	private ViewStub[] mVideoViewStubChild;
	private ViewGroup[] mVideoChild;

	public PlayRecordHView(Context context) {
		super(context, R.layout.home_list_item_playrecord);
		// This is set before the size calculation below, because getImageWidthAndHeight reads
		// resources through mContext.
		mContext = context;

		int[] imageWH = getImageWidthAndHeight(R.dimen.home_listview_row_3_width, R.dimen.home_listview_row_3_height, 3);
		mImgWidth = imageWH[0];
		mImgHeight = imageWH[1];

		mOptions = ImgLoader.getOptionsBuilder().showImageOnLoading(R.drawable.bg_poster_nothingsearch)
				.showImageForEmptyUri(R.drawable.bg_poster_nothingsearch).showImageOnFail(R.drawable.bg_poster_nothingsearch).build();

		// The stub fields must already be injected when this runs, or the array holds nulls. Slots
		// 0 to 2 map to the three stubs, and bindData passes only those indexes.
		mVideoViewStubChild = new ViewStub[5];
		mVideoViewStubChild[0] = mVideoViewStubChild1;
		mVideoViewStubChild[1] = mVideoViewStubChild2;
		mVideoViewStubChild[2] = mVideoViewStubChild3;
		// Holds the inflated child of each slot. It stays null until that slot first gets a
		// record, and rebinding reuses the cached child instead of inflating again.
		mVideoChild = new ViewGroup[5];
	}


	@Override
	protected void bindData(BasePo data, int position) {
		HomeInfoItemPo item = (HomeInfoItemPo) data;		

		// The radio tabs are hidden because this row has one fixed title.
		mSubTitleRadioGroup.setVisibility(View.GONE);		
		mTitle.setText("继续观看");

		PlayRecordPo playRecordPo = null;
		// Three slots are always visited. When the list has fewer records, the caught exception
		// yields null for each missing index, and that slot is hidden. Example: two records fill
		// slots 0 and 1 and hide slot 2. Records past index 2 are not shown.
		for (int i = 0; i < 3; i++) {
			try{
				playRecordPo = item.mRecords.get(i);
			} catch (IndexOutOfBoundsException e) {
				playRecordPo = null;
			}

			setData(playRecordPo, i);
		}

		
		mTitleMoreLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getContext() is cast to Activity, so this holder must be created with an
				// Activity context for the tap to work.
				PrivacyManager.getInstance().startActivity((Activity) getContext(), PlayRecordFragment.class, null);
			}
		});
	}

	/**
	 * A null record hides the slot's stub. Otherwise the slot's child is inflated once and cached
	 * in mVideoChild, made visible, filled with the record, and resized to the precomputed poster
	 * size.
	 */
	public void setData(final PlayRecordPo po, int idx) {		

		ViewGroup childGroup = mVideoChild[idx];
		if (po == null) {
			mVideoViewStubChild[idx].setVisibility(View.GONE);
		}else {

			if (childGroup == null) {
				// ViewStub.inflate replaces the stub in the hierarchy and works only once per
				// stub, which is why the result is cached per slot.
				childGroup = (ViewGroup) mVideoViewStubChild[idx].inflate();
				mVideoChild[idx] = childGroup;
			}
			childGroup.setVisibility(View.VISIBLE);

			TextView tips = (TextView) childGroup.findViewById(R.id.home_listview_row_child_tv_tips);
			TextView title = (TextView) childGroup.findViewById(R.id.home_listview_row_child_tv_title);
			TextView score = (TextView) childGroup.findViewById(R.id.home_listview_row_child_tv_score);
			ImageView image = (ImageView) childGroup.findViewById(R.id.home_listview_row_child_iv_image);
			
			ImageView imagecover = (ImageView) childGroup.findViewById(R.id.home_listview_row_child_iv_image_cover);

			if (po != null) {

				//setting image
				getImageLoader().displayImage(po.smallimgurl,
						image, mOptions);
				
				// The listener goes on the cover overlay rather than the poster image. It captures
				// this record, so each bind replaces the previous target.
				imagecover.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {					
						onVideoImageClick(po);
					}
				});

				// The movie name passes through Uri.decode, which turns percent-escapes into
				// characters before display.
				title.setText(Uri.decode(po.moviename));

				tips.setText(getDisplayTip(po));
				score.setText(getPlayPercent(po));
				score.setTextColor(getResources().getColor(R.color.white));

			}

			this.setImgParams(mImgWidth, mImgHeight, image);

		}

	}

	/**
	 * Only records whose type is "web" can show episodes. Teleplay and anime records with
	 * non-empty episodes get a fixed suffix appended; other web records show episodes unchanged.
	 * Any empty result, including every non-web record, falls back to a fixed label.
	 */
	private String getDisplayTip(PlayRecordPo po){
		String episodes = "";
		
		if(po.type.equals("web")){
			
			if((MovieType.TELEPLAY.equals(po.movietype) || MovieType.ANIME.equals(po.movietype)) && !StringEx.isEmpty(po.episodes)) {
				episodes = po.episodes + "期";
			} else {
				episodes = po.episodes;
			}
		}
		if(StringEx.isEmpty(episodes)){
			episodes = "正片";
		}
		return episodes;
	}
	
	/**
	 * The percentage is lastplaypos*100/duration in integer division, raised to at least 1. The
	 * 100L keeps the multiplication in long arithmetic. Example: 30 of 120 gives 25%; 10 of 2000
	 * gives 0, shown as 1%; a duration of 0 or less also shows 1%.
	 */
	private String getPlayPercent(PlayRecordPo po){
		long percent = (po.duration > 0) ? (po.lastplaypos * 100L / po.duration) : 0;
		percent = Math.max(percent, 1);
		return percent + "%";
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

		// The available width is the screen width minus left and right padding minus (columns-1)
		// gaps. Each poster gets an equal share, and its height keeps the ratio of the two dimen
		// resources. Example: a 1080 px screen with 30 px paddings, 15 px spacing and 3 columns
		// gives 990, so each poster is 330 wide; with 100x150 dimens it is 495 tall.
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
		// This edits the existing LayoutParams in place. The image must already have params, which
		// any view inflated into a parent does; null params would throw.
		ViewGroup.LayoutParams imageLayoutParams = image.getLayoutParams();	
		imageLayoutParams.width = width;
		imageLayoutParams.height = height;
	}

	private void onVideoImageClick(final PlayRecordPo recordPo) {	
		// Hands the record to whatever EventBus subscriber handles PlayRecordClickEvent; nothing
		// in this class starts playback.
		EventBus.post(new PlayRecordClickEvent(recordPo));
	}
}
