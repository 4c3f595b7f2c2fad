/*
 * List row for a movie group, shown as up to three sub-group tabs over five poster slots. bindData
 * labels the tabs, stores the row entry as the tag of the more layout, and simulates a click on
 * the remembered tab. onClick stores the chosen sub-group as the tag of the video group layout and
 * fills the slots through setData, which inflates each slot's stub on first use. These two view
 * tags are the state the methods share, and onClick needs bindData to have set the entry tag
 * first. Slot 0 spans two columns plus the gap; slots 1 to 4 take one column each.
 */
package com.cyvolio.video.business.home.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.cyvolio.video.business.home.info.HomeMovieGroupPo.HomeSubMovieGroupPo;
import com.cyvolio.video.business.home.info.HomeMoviePo;
import com.cyvolio.video.framework.SharedFragmentActivity;
import com.cyvolio.video.framework.cache.ImgLoader;
import com.cyvolio.video.framework.data.BasePo;
import com.cyvolio.video.framework.view.BaseHolderView;
import com.cyvolio.video.support.statistics.StatisticalReport;
import com.cyvolio.video.support.util.StringEx;

public class LongVideoStyleHView extends BaseHolderView {
    TextView mTitle;
    RadioGroup mSubTitleRadioGroup;
    RadioButton mSubTitle1, mSubTitle2, mSubTitle3;

    ViewGroup mTitleMoreLayout;
    TextView mTitleMoreTextView;

    ViewGroup mVideoGroupLayout;
    ViewStub mVideoViewStubChild1, mVideoViewStubChild2, mVideoViewStubChild3, mVideoViewStubChild4, mVideoViewStubChild5;

    private Context mContext;
    private int mImgWidth;
    private int mImgHeight;
    private int hSpace;
    private DisplayImageOptions mOptions;
    private ViewStub[] mVideoViewStubChild;
    private ViewGroup[] mVideoChild;

    /**
     * Computes the slot size once for three columns, so every row this view binds uses the same
     * dimensions.
     */
    public LongVideoStyleHView(Context context) {
        super(context, R.layout.home_list_item_long_video_style);
        this.mContext = context;
        int[] imageWidthAndHeight = getImageWidthAndHeight(R.dimen.home_listview_row_3_width, R.dimen.home_listview_row_3_height, 3);
        mImgWidth = imageWidthAndHeight[0];
        mImgHeight = imageWidthAndHeight[1];
        hSpace = Math.round(mContext.getResources().getDimension(R.dimen.home_listview_hspace));
        mOptions = ImgLoader.getOptionsBuilder().showImageOnLoading(R.drawable.bg_poster_nothingsearch).
                showImageForEmptyUri(R.drawable.bg_poster_nothingsearch).showImageOnFail(R.drawable.bg_poster_nothingsearch).build();
        // The stub fields must already be bound here; the array lets setData address the slots by
        // index 0 to 4.
        mVideoViewStubChild = new ViewStub[5];
        mVideoViewStubChild[0] = mVideoViewStubChild1;
        mVideoViewStubChild[1] = mVideoViewStubChild2;
        mVideoViewStubChild[2] = mVideoViewStubChild3;
        mVideoViewStubChild[3] = mVideoViewStubChild4;
        mVideoViewStubChild[4] = mVideoViewStubChild5;
        // Inflated slot views, filled lazily by setData; a null entry means that slot's stub has
        // not been inflated yet.
        mVideoChild = new ViewGroup[5];
    }

    @Override
    protected void bindData(BasePo itemPo, int position) {
        HomeInfoItemPo cag = (HomeInfoItemPo) itemPo;
        if (cag.mMovieGroup != null && cag.mMovieGroup.submovielist != null) {
            // 主标题
            mTitle.setText(cag.mMovieGroup.title);
            // Only three tab buttons exist, so sub-groups past the third get no tab.
            int tabCount = 3;
            RadioButton tab;
            HomeSubMovieGroupPo tabItem;
            for (int i = 0; i < tabCount; ++i) {
                tab = (RadioButton) mSubTitleRadioGroup.getChildAt(i);
                if (i < cag.mMovieGroup.submovielist.length) {
                    tabItem = cag.mMovieGroup.submovielist[i];
                    // onClick uses this index tag to find the sub-group, so it must match the
                    // array position.
                    tab.setTag(i);
                    tab.setText(tabItem.title);
                    tab.setVisibility(View.VISIBLE);
                } else {
                    tab.setVisibility(View.GONE);
                }
            }
            // onClick and getChannelArguments read the row entry back from this tag.
            mTitleMoreLayout.setTag(cag);
            if (cag.mMovieGroup.submovielist.length > 0) {
                // Re-selects the tab chosen last time this group was shown, which starts at 0;
                // onClick fills the posters before the button is checked.
                tab = (RadioButton) mSubTitleRadioGroup.getChildAt(cag.mMovieGroup.defaultSelectedIndex);
                onClick(tab);
                tab.setChecked(true);
                // A hidden second tab means there is only one sub-group, so its tab is hidden too
                // and the row shows no tabs.
                if (mSubTitleRadioGroup.getChildAt(1).getVisibility() == View.GONE) {
                    tab.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Reads the chosen tab index from the view's tag and remembers it in the group. It redraws
     * only when the sub-group differs from the one this row currently shows, so clicking the same
     * tab again, or rebinding the same entry, does not reload the posters.
     */
    public void onClick(View view) {
        final HomeSubMovieGroupPo subMovieGroup = (HomeSubMovieGroupPo) mVideoGroupLayout.getTag();
        HomeInfoItemPo cag = (HomeInfoItemPo) mTitleMoreLayout.getTag();
        int index = (Integer) view.getTag();
        HomeSubMovieGroupPo smg = cag.mMovieGroup.submovielist[index];
        cag.mMovieGroup.defaultSelectedIndex = index;
        if (subMovieGroup != smg) {
            mVideoGroupLayout.setTag(smg);
            // Slot 0 is the wide one: with mImgWidth 327 and hSpace 20 it is 20 + 327 * 2 = 674
            // pixels. A list shorter than five passes null for the remaining slots, so those slots
            // are hidden.
            setData(hSpace + mImgWidth * 2, mImgHeight, smg.list.length > 0 ? smg.list[0] : null, 0);
            setData(mImgWidth, mImgHeight, smg.list.length > 1 ? smg.list[1] : null, 1);
            setData(mImgWidth, mImgHeight, smg.list.length > 2 ? smg.list[2] : null, 2);
            setData(mImgWidth, mImgHeight, smg.list.length > 3 ? smg.list[3] : null, 3);
            setData(mImgWidth, mImgHeight, smg.list.length > 4 ? smg.list[4] : null, 4);
            // Custom or group-less rows get no more link. Other rows get a fresh listener bound to
            // this sub-group, so the link opens the channel for the tab now shown.
            if (cag.isCustomContent()) {
                mTitleMoreLayout.setVisibility(View.GONE);
            } else {
                mTitleMoreLayout.setVisibility(View.VISIBLE);
                mTitleMoreLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedFragmentActivity.startFragmentActivity(mContext, SubChannelFragment.class, getChannelArguments(smg));
                    }
                });
            }
        }
    }

    /**
     * With no morelink, only the group type goes into the arguments; otherwise the link and a
     * channel name derived from the type are added.
     */
    private Bundle getChannelArguments(HomeSubMovieGroupPo subMovie) {
        HomeInfoItemPo cag = (HomeInfoItemPo) mTitleMoreLayout.getTag();
        return StringEx.isEmpty(subMovie.morelink) ?
                ChannelUtil.createChannelArguments(cag.mMovieGroup.type) :
                ChannelUtil.createChannelArguments(cag.mMovieGroup.type, subMovie.morelink, ChannelConstant.getChannelName(cag.mMovieGroup.type));
    }

    /**
     * Shows one slot. Null data hides it; otherwise the stub is inflated once, and its child views
     * are filled from data and sized to width by height.
     */
    public void setData(int width, int height, final HomeMoviePo data, int index) {
        ViewGroup child = mVideoChild[index];
        if (data == null) {
            // ViewStub.setVisibility on an already inflated stub changes the inflated view
            // instead, so this hides the slot whether or not it was shown before.
            mVideoViewStubChild[index].setVisibility(View.GONE);
        } else {
            if (child == null) {
                mVideoChild[index] = (ViewGroup) mVideoViewStubChild[index].inflate();
                child = mVideoChild[index];
            }
            // 重新显示之前被隐藏过的子项
            child.setVisibility(View.VISIBLE);

            final TextView tips = (TextView) child.findViewById(R.id.home_listview_row_child_tv_tips);
            final TextView title = (TextView) child.findViewById(R.id.home_listview_row_child_tv_title);
            final TextView score = (TextView) child.findViewById(R.id.home_listview_row_child_tv_score);
            final ImageView image = (ImageView) child.findViewById(R.id.home_listview_row_child_iv_image);
            final ImageView mark = (ImageView) child.findViewById(R.id.home_listview_row_child_iv_image_mark);
            final ImageView cover = (ImageView) child.findViewById(R.id.home_listview_row_child_iv_image_cover);
            final RelativeLayout mask = (RelativeLayout) child.findViewById(R.id.home_listview_row_child_rlv_mask);
            if (data != null) {
                // The small placeholder goes in first, so a reused slot does not keep showing the
                // previous poster while the new one loads.
                image.setImageResource(R.drawable.bg_poster_nothinglittle);
                getImageLoader().displayImage(data.poster, image, mOptions);
                // The corner mark appears only when ico_poster is set and is hidden otherwise, so
                // a mark left from an earlier item goes away.
                if (!StringEx.isEmpty(data.ico_poster)) {
                    getImageLoader().displayImage(data.ico_poster, mark);
                    mark.setVisibility(View.VISIBLE);
                } else {
                    mark.setVisibility(View.GONE);
                }
                // The click target is the cover image laid over the poster. The listener captures
                // this item, so it is replaced on every bind.
                cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onVideoImageClick(data);
                    }
                });
                title.setText(data.title);
                // INVISIBLE rather than GONE keeps the mask's space in the layout.
                if (TextUtils.isEmpty(data.update_status) && StringEx.isEmpty(data.douban_score)) {
                    mask.setVisibility(View.INVISIBLE);
                } else {
                    mask.setVisibility(View.VISIBLE);
                    tips.setText(data.update_status);
                    score.setText(data.douban_score);
                }
            }
            // Sizes the poster image for its slot on every bind, since slot 0 is wider than the
            // others.
            setImgParams(width, height, image);
        }
    }

    private void onVideoImageClick(HomeMoviePo data) {
        DetailActivity.launcherDetailActivity(mContext, data.title, data.movieid, StatisticalReport.ModuleId.HomePage.getValue(), null);
    }

    /**
     * Splits the screen width left after the grid paddings and inter-column gaps evenly, then
     * scales the height by the row dimension ratio. For example, a 1080 pixel screen with paddings
     * of 30 each, spacing of 20 and 3 columns gives (1080 - 60 - 40) / 3 = 326.67. A row ratio of
     * 100 wide by 150 high then gives a height of 490. Both values are rounded to whole pixels at
     * the end.
     */
    private int[] getImageWidthAndHeight(int rowWidth, int rowHeight, int columns) {
        float width = (mContext.getResources().getDisplayMetrics().widthPixels
                - mContext.getResources().getDimension(R.dimen.channel_grid_padding_left)
                - mContext.getResources().getDimension(R.dimen.channel_grid_padding_right)
                - mContext.getResources().getDimension(R.dimen.channel_grid_horizontal_spacing) * (columns - 1)) / columns;
        float height = mContext.getResources().getDimension(rowHeight) / mContext.getResources().getDimension(rowWidth) * width;
        return new int[]{Math.round(width), Math.round(height)};
    }

    /**
     * Writes the size into the image's existing layout params in place, so the image must already
     * have params from its layout.
     */
    public void setImgParams(int width, int height, ImageView image) {
        ViewGroup.LayoutParams lp = image.getLayoutParams();
        lp.width = width;
        lp.height = height;
    }
}
