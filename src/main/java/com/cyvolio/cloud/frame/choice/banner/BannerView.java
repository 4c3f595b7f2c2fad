/*
 * Builds and drives the choice-screen banner: a screen-wide auto-scrolling pager whose height
 * follows a fixed design ratio, a row of indicator dots and a title line. setData is the entry
 * point for content. It copies the items into the list that BannerClickListener reads, hands them
 * to ChoiceBannerAdapter, sets the current page, and grows or shrinks the dot row to match. Page
 * changes come back through BannerPageListener, which calls updateTitle and updateIndicator, so
 * the list, the adapter and the dots must stay the same length.
 */
package com.cyvolio.cloud.frame.choice.banner;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.device.DensityUtil;
import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.frame.template.TemplateUtils;
import com.cyvolio.cloud.frame.view.trollpager.AutoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * banner view
 * */
public final class BannerView {

    private View container;
    /**
     * Package-visible, like items, because BannerClickListener reads both to open targets.
     */
    Activity activity;

    private View pagerHeader;
    private AutoScrollViewPager pager;
    private LinearLayout indicatorLayout;
    private TextView titleView;
    private ChoiceBannerAdapter adapter;

    private DisplayImageOptions imageOptions = null;
    private ImageLoader imageLoader = null;
    /**
     * Read by index in updateTitle and BannerClickListener; setData replaces its whole content.
     */
    List<BannerItem> items = new ArrayList<BannerItem>();

    public BannerView(View pagerHeader, Activity activity, View bannerLayout,
            ImageLoader imageLoader, DisplayImageOptions options) {
        this.activity = activity;
        container = bannerLayout;
        this.imageLoader = imageLoader;
        imageOptions = options;
        this.pagerHeader = pagerHeader;

        // init view
        FrameLayout bannerParentLayout = (FrameLayout) container
                .findViewById(R.id.fl_choice_banner);

        LinearLayout.LayoutParams frameLayoutParams = (LinearLayout.LayoutParams) bannerParentLayout
                .getLayoutParams();
        // 宽度取屏幕宽度,高度按设计宽高比换算
        int[] size = new int[2];
        size[0] = DeviceInfo.getScreenWidth();
        // The height is the width times the design height divided by the design width, cut to an
        // int. For example, a 1080-pixel screen with a design height of 300 and a design width of
        // 720 gives 1080 * 300 / 720 = 450.
        size[1] = (int) (1.0 * size[0]
                * TemplateUtils.getDimension(R.dimen.banner_show_height) / TemplateUtils
                .getDimension(R.dimen.banner_show_width));

        // The frame's existing params object is edited rather than replaced.
        frameLayoutParams.width = size[0];
        frameLayoutParams.height = size[1];
        pager = (AutoScrollViewPager) container.findViewById(R.id.pager);
        pager.setInterceptView(this.pagerHeader);
        pager.setClickListener(new BannerClickListener(this));
        indicatorLayout = (LinearLayout) container
                .findViewById(R.id.layout_indicator);
        titleView = (TextView) container.findViewById(R.id.tv_pager_title);

        adapter = new ChoiceBannerAdapter(activity, imageLoader, imageOptions);
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new BannerPageListener(this));

        // Running setData once with the empty list leaves the adapter, the dots and the title in
        // an empty state that agrees with itself.
        setData(items, 0, false);
    }

    /**
     * Marks the dot at position as selected and every other dot as default; a position at or past
     * the dot count leaves all dots unchanged. The cast requires each inflated dot view to be an
     * ImageView.
     */
    public final void updateIndicator(int position) {
        int indicatorSize = indicatorLayout.getChildCount();
        if (indicatorSize > 0 && position < indicatorSize) {
            for (int i = 0; i < indicatorSize; i++) {
                View imageView = indicatorLayout.getChildAt(i);
                if (i == position) {
                    ((ImageView) imageView)
                            .setImageResource(R.drawable.indicator_selected);
                } else {
                    ((ImageView) imageView)
                            .setImageResource(R.drawable.indicator_default);
                }
            }
        }
    }

    /**
     * Replaces the banner content. The items are copied, so later changes to data are not seen.
     * showPlaceholder makes the adapter draw a fixed drawable instead of loading each imageUrl.
     */
    public final void setData(List<BannerItem> data, int position,
            boolean showPlaceholder) {
        items.clear();
        items.addAll(data);

        // setItems does not notify the pager, so this notify call is what redraws the pages.
        adapter.setItems(data, showPlaceholder);
        adapter.notifyDataSetChanged();

        // An out-of-range position falls back to page 0, and with empty data any position does;
        // for example, position 5 with 3 items becomes 0.
        if (position < 0 || position >= data.size()) {
            position = 0;
        }
        pager.setCurrentItem(position);

        int targetSize = data.size();
        int currentSize = indicatorLayout.getChildCount();
        // Existing dots are reused and only the difference is inflated or removed; for example, 2
        // dots and 5 items inflate 3 more.
        if (currentSize < targetSize) {
            Context context = indicatorLayout.getContext();
            int addSize = targetSize - currentSize;
            while (addSize > 0) {
                // The view is inflated with a null parent, so the layout root's own params are
                // dropped and WRAP_CONTENT params with a 5 dp left margin are set instead.
                View indicatorView = LayoutInflater.from(context).inflate(
                        R.layout.layout_banner_indicator_point, null);
                LinearLayout.LayoutParams indicatorLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                indicatorLayoutParams.leftMargin = DensityUtil
                        .dpToPx(BrothersApplication.getInstance(), 5.0F);
                indicatorView.setLayoutParams(indicatorLayoutParams);
                indicatorLayout.addView(indicatorView);
                addSize--;
            }
        } else if (currentSize > targetSize) {
            // removeSize starts negative, for example -2 for 3 items and 5 dots, and each pass
            // removes the last dot until it reaches 0.
            int removeSize = targetSize - currentSize;
            while (removeSize < 0) {
                indicatorLayout.removeViewAt(indicatorLayout.getChildCount() - 1);
                removeSize++;
            }
        }

        // Runs only after the dot count matches the items, so the clamped position has a dot to
        // highlight.
        updateIndicator(position);
        updateTitle(position);
    }

    /**
     * Shows the title of the item at index. Like updateIndicator, it ignores an index past the
     * end, and it keeps the old text when there are no items.
     */
    public final void updateTitle(int index) {
        int size = items.size();

        if (size > 0 && index < size) {
            BannerItem item = items.get(index);
            titleView.setText(item.title);
        }
    }
}
