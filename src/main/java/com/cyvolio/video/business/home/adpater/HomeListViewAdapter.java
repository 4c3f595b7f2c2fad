/*
 * Turns home-page channel data into ListView rows: setData splits each channel's movies into one
 * big two-poster row that carries the channel title, followed by rows of three, and addRecords
 * puts a play-record row in front. getItemViewType classifies each row, and getView builds or
 * reuses the matching HomeListItemViewRow subclass, then binds movies or records into its slots by
 * position. The public mIsHasRecord flag must be true exactly while the record row is at index 0,
 * because both of those methods rely on it. Poster sizes are computed once from the screen width
 * and applied to every new row.
 */
package com.cyvolio.video.business.home.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.R;
import com.cyvolio.video.business.home.info.HomeChannelPo;
import com.cyvolio.video.business.home.info.HomeMoviePo;
import com.cyvolio.video.business.home.info.HomeTitlePo;
import com.cyvolio.video.business.home.view.HomeListItemViewRow;
import com.cyvolio.video.business.home.view.HomeListItemViewRow3Column;
import com.cyvolio.video.business.home.view.HomeListItemViewRow3ColumnBig;
import com.cyvolio.video.business.mine.record.po.PlayRecordPo;
import com.cyvolio.video.framework.cache.ImgLoader;
import com.cyvolio.video.framework.logging.Logger;

import java.util.ArrayList;

public class HomeListViewAdapter extends BaseAdapter {
	private static final Logger LOG = Logger.getLogger(HomeListViewAdapter.class);

	/* item布局 */
	public static final int COLUMN_2 = 2;
	public static final int COLUMN_3 = 3;
	public static final int COLUMN_2_BIG = 4;
	public static final int COLUMN_3_BIG = 5;

	private Context mContext;
	private ImageLoader mLoader;
	private ArrayList<InfoItem> mArrData;
	private int mImg3Width;
	private int mImg3Height;

	/**
	 * Placeholder options for small posters, used while loading, for an empty URI and on failure;
	 * mBigOptions3Column does the same with the large placeholder.
	 */
	protected DisplayImageOptions mOptions3Column;
	protected DisplayImageOptions mBigOptions3Column;

	/**
	 * Neither addRecords nor removeRecords changes this flag, so the caller must set it alongside
	 * them.
	 */
	public boolean mIsHasRecord;

	public HomeListViewAdapter(Context pContext, ImageLoader pLoader) {
		mContext = pContext;
		mLoader = pLoader;
		mArrData = new ArrayList<InfoItem>();
		// Uses mContext, so it must come after the assignment above.
		int[] tInt = this.getImageWidthAndHeight(R.dimen.home_listview_row_3_width, R.dimen.home_listview_row_3_height, COLUMN_3);
		mImg3Width = tInt[0];
		mImg3Height = tInt[1];
		mOptions3Column = ImgLoader.getOptionsBuilder()
				.showImageOnLoading(R.drawable.bg_poster_nothinglittle)
				.showImageForEmptyUri(R.drawable.bg_poster_nothinglittle)
				.showImageOnFail(R.drawable.bg_poster_nothinglittle)
				.build();
		mBigOptions3Column = ImgLoader.getOptionsBuilder()
				.showImageOnLoading(R.drawable.bg_poster_nothingbig)
				.showImageForEmptyUri(R.drawable.bg_poster_nothingbig)
				.showImageOnFail(R.drawable.bg_poster_nothingbig)
				.build();
		mIsHasRecord = false;
	}

	/**
	 * Appends rows without clearing earlier ones. For five movies in a channel, tCount steps 1, 3,
	 * 4, 5, 6: the second movie closes row A (movies 1–2, big and titled), and the fifth closes
	 * row B (movies 3–5). Only rows closed this way are added.
	 */
	public void setData(ArrayList<HomeChannelPo> pArrData) {
		for (HomeChannelPo tInfoChannel : pArrData) {
			int tCount = 0;
			InfoItem tInfo = new InfoItem();
			tInfo.mMovies = new ArrayList<HomeMoviePo>();
			for (HomeMoviePo tInfoMovie : tInfoChannel.reslist) {
				tInfo.mMovies.add(tInfoMovie);
				// the second movie closes a big-image row with the channel title
				if (tCount == 1) {
					tInfo.isBigImg = true;
					tInfo.isShowTitle = true;
					tInfo.mTitle = new HomeTitlePo(tInfoChannel.title, tInfoChannel.type, tInfoChannel.count);
					tCount = 3;
				} else {
					tCount++;
				}
				if (tCount != 0 && tCount % COLUMN_3 == 0) {
					if (tInfo != null) {
						mArrData.add(tInfo);
						tInfo = new InfoItem();
						tInfo.mMovies = new ArrayList<HomeMoviePo>();
					}
				}
			}
		}
	}
	
	/**
	 * The list is stored by reference, and getView reads its first three entries, so it must hold
	 * at least three records. The item's mMovies is null, so mIsHasRecord must be true while the
	 * item is at index 0.
	 */
	public void addRecords(ArrayList<PlayRecordPo> pData){
		InfoItem tInfo = new InfoItem();
		tInfo.mRecords = pData;
		mArrData.add(0, tInfo);
	}

	/**
	 * Removes whatever is at index 0 and throws on an empty list, so call it only while the record
	 * row is there.
	 */
	public void removeRecords(){
		mArrData.remove(0);
	}
	
	@Override
	public int getCount() {
		return mArrData.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Returns 1 for the record row and for plain rows of three or more, 2 for a big row with
		// three or more movies, 3 for a big row with fewer, and 0 otherwise. setData only produces
		// 3 (two-movie big rows) and 1. The record check must come first because that row has no
		// mMovies.
		return mIsHasRecord && position == 0 ? 1 : mArrData.get(position).mMovies.size() >= 3 ? mArrData.get(position).isBigImg ? 2 : 1 : mArrData.get(position).isBigImg ? 3
				: 0;
	}

	@Override
	public int getViewTypeCount() {
		return 4;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeListItemViewRow tView = null;
		// ListView only hands back views created for the same view type, so a recycled view
		// already has the right layout and poster size.
		if (convertView == null) {
			switch (getItemViewType(position)) {
				case 1:
				convertView = new HomeListItemViewRow3Column(mContext, mLoader, mOptions3Column);
				tView = (HomeListItemViewRow) convertView;
				tView.setImgParams(mImg3Width, mImg3Height);
				break;

				case 3:
				convertView = new HomeListItemViewRow3ColumnBig(mContext, mLoader, mOptions3Column, mBigOptions3Column);
				tView = (HomeListItemViewRow) convertView;
				tView.setImgParams(mImg3Width, mImg3Height);
				break;
			}
		} else {
			tView = (HomeListItemViewRow) convertView;
		}
		InfoItem tInfo = mArrData.get(position);
		if (mIsHasRecord && position == 0) {
			tView.setData(tInfo.mRecords.get(0), 0);
			tView.setData(tInfo.mRecords.get(1), 1);
			tView.setData(tInfo.mRecords.get(2), 2);
		} else {
			if (!tInfo.isHengFu) {
				if (tInfo.isBigImg) {
					tView.setData(tInfo.mMovies.get(0), tInfo.mTitle, 0, tInfo.isShowTitle);
					tView.setData(tInfo.mMovies.get(1), null, 1, tInfo.isShowTitle);
				} else {
					// Unfilled slots get null, which hides them instead of leaving a recycled
					// view's old posters on screen.
					if (tInfo.mMovies.size() > 2) {
						tView.setData(tInfo.mMovies.get(0), tInfo.mTitle, 0, tInfo.isShowTitle);
						tView.setData(tInfo.mMovies.get(1), null, 1, tInfo.isShowTitle);
						tView.setData(tInfo.mMovies.get(2), null, 2, tInfo.isShowTitle);
					} else if (tInfo.mMovies.size() > 1) {
						tView.setData(tInfo.mMovies.get(0), tInfo.mTitle, 0, tInfo.isShowTitle);
						tView.setData(tInfo.mMovies.get(1), null, 1, tInfo.isShowTitle);
						tView.setData(null, null, 2, tInfo.isShowTitle);
					} else if (tInfo.mMovies.size() > 0) {
						tView.setData(tInfo.mMovies.get(0), tInfo.mTitle, 0, tInfo.isShowTitle);
						tView.setData(null, null, 1, tInfo.isShowTitle);
						tView.setData(null, null, 2, tInfo.isShowTitle);
					}

				}
			}
		}
		return convertView;
	}
	
	/**
	 * 根据屏幕宽度和列数确定图片显示的大小
	 * 
	 * @param pSrcWidth布局xml文件中ImageView定义的宽度
	 * @param pSrcHeight布局xml文件中ImageView定义的高度
	 * @param pColumn列数
	 * @return 返回重新计算过的宽度和高度
	 */
	private int[] getImageWidthAndHeight(int pSrcWidth, int pSrcHeight, int pColumn) {
		// The width is the screen width minus both side margins and the gaps between columns,
		// split evenly; the height keeps the XML aspect ratio. With a 1080px screen, 30px margins,
		// a 15px gap and three columns, the width is (1080-30-30-30)/3 = 330, and a 100x140 XML
		// image gives a height of 330*1.4 = 462.
		float tDstWidth = (mContext.getResources().getDisplayMetrics().widthPixels
				- mContext.getResources().getDimension(R.dimen.home_listview_row_left)
				- mContext.getResources().getDimension(R.dimen.home_listview_row_right) 
				- mContext.getResources().getDimension(R.dimen.home_listview_hspace) * (pColumn - 1))
				/ pColumn;
		float tWidth = mContext.getResources().getDimension(pSrcWidth);
		float tHeight = mContext.getResources().getDimension(pSrcHeight);
		float tScale = tHeight / tWidth;
		float tDstHeight = tDstWidth * tScale;
		return new int[] { Math.round(tDstWidth), Math.round(tDstHeight) };
	}

	/**
	 * One list row: either movies with their row flags and channel title, or mRecords for the
	 * play-record row.
	 */
	@SuppressWarnings("unused")
	class InfoItem {
		ArrayList<HomeMoviePo> mMovies;
		ArrayList<PlayRecordPo> mRecords;
		HomeTitlePo mTitle;
		boolean isShowTitle;
		boolean isBigImg;
		boolean isHengFu;
	}
}
