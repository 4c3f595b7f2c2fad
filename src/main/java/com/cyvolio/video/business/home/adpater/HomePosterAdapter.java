/*
 * Feeds a ViewPager of poster views that loops without end over a list of movies. While items is
 * non-empty the pager sees Integer.MAX_VALUE pages, and instantiateItem folds each page position
 * onto the list by modulo. destroyItem parks removed views in a queue, and instantiateItem draws
 * from that queue before building new ones, so only a few views are ever created. setItems must
 * run before the pager asks for a count, because getRealCount reads the list size.
 */
package com.cyvolio.video.business.home.adpater;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.R;
import com.cyvolio.video.business.home.info.HomeMoviePo;
import com.cyvolio.video.business.home.view.HomePosterItemView;
import com.cyvolio.video.framework.cache.ImgLoader;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Queue;

/**
 * Endless poster pager: it reports Integer.MAX_VALUE pages (none without items) and maps each page
 * onto the item list by modulo.
 */
public class HomePosterAdapter extends CusomPagerAdapter {

    /**
     * Views taken out of the container, reused first-in first-out by instantiateItem.
     */
    private Queue<HomePosterItemView> recycledViews;
    protected ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    protected Context context;
    protected ArrayList<HomeMoviePo> items;

    public HomePosterAdapter(Context context, ImageLoader imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
        this.recycledViews = new LinkedList<HomePosterItemView>();
        // One placeholder drawable covers loading, an empty URI and a failed load, and these
        // options are shared by every poster view this adapter builds.
        this.displayOptions = ImgLoader.getOptionsBuilder().showImageOnLoading(R.drawable.bg_poster_nothingbig).showImageForEmptyUri(R.drawable.bg_poster_nothingbig).showImageOnFail(R.drawable.bg_poster_nothingbig).build();
    }

    public void setItems(ArrayList<HomeMoviePo> items) {
        this.items = items;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        HomePosterItemView cv;
        if (!recycledViews.isEmpty()) {
            cv = recycledViews.remove();
        } else {
            cv = new HomePosterItemView(context, imageLoader, displayOptions);
        }
        // Folds the unbounded page index onto the list: with 3 items, page 7 gives 7 % 3 = 1, the
        // second movie. The guard skips the modulo when the count is 0, since a modulo by zero
        // would throw.
        int realCount = getRealCount();
        if (realCount > 0) {
            position = position % realCount;
        }
        cv.setData(items.get(position));
        container.addView(cv);
        return cv;
    }

    @Override
    public int getCount() {
        // Effectively unbounded page count, so swiping does not reach an end; getRealCount gives
        // the true size. With no items there is no page.
        return getRealCount() > 0 ? Integer.MAX_VALUE : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        HomePosterItemView cv = (HomePosterItemView) object;
        container.removeView(cv);
        recycledViews.add(cv);
    }

    /**
     * instantiateItem returns the view itself as the page key, so identity comparison matches each
     * page to its view.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getRealCount() {
        return items.size();
    }

}
