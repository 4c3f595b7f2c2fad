/*
 * Pager adapter that renders each banner item as an inflated image page. Each page either loads
 * its imageUrl through the shared ImageLoader or, while showPlaceholder is set, shows a fixed
 * default drawable. BannerView.setData feeds it through setItems and then triggers the refresh.
 */
package com.cyvolio.cloud.frame.choice.banner;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.R;
import com.cyvolio.cloud.app.BrothersApplication;
import com.cyvolio.cloud.frame.view.trollpager.RecyclingPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class ChoiceBannerAdapter extends RecyclingPagerAdapter {

    private List<BannerItem> items = new ArrayList<BannerItem>();
    private Activity activity;
    private DisplayImageOptions displayOptions = null;
    private ImageLoader imageLoader = null;
    private boolean showPlaceholder = false;

    public ChoiceBannerAdapter(Activity activity, ImageLoader imageLoader,
            DisplayImageOptions displaImageOptions) {
        this.activity = activity;
        this.imageLoader = imageLoader;
        this.displayOptions = displaImageOptions;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View view) {
        ViewHolder holder;
        BannerItem item = items.get(position);
        // A recycled view carries its ViewHolder in the tag, so findViewById runs only when a new
        // page view is inflated.
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(BrothersApplication.getInstance()).inflate(
                    R.layout.layout_banner_item, null);

            holder.image = (ImageView) view.findViewById(R.id.img_pager_item);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        String url = item.imageUrl;
        ImageView imageView = holder.image;
        // The flag applies to every page until the next setItems call.
        if (showPlaceholder) {
            imageView.setImageResource(R.drawable.img_default_banner);
        } else {
            imageLoader.displayImage(url, imageView, displayOptions);
        }

        return view;
    }

    /**
     * Copies the given list into its own, so the caller's list can change afterwards. The caller
     * must notify the pager for the change to show.
     */
    public void setItems(List<BannerItem> itms, boolean showPlaceholder) {
        items.clear();
        this.items.addAll(itms);
        this.showPlaceholder = showPlaceholder;
    }
}
