/*
 * A single tab of the channel category strip: a title text and a badge inflated from a layout,
 * with the badge hidden until the strip selects this tab. The strip recolors the title and toggles
 * the badge through the two setters.
 */
package com.cyvolio.cloud.frame.channel.category;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/**
 * ChannelCategoryFragment - Tab页布局元素
 * 
 *
 */
public class ChannelCategoryTabView extends RelativeLayout {
    private RelativeLayout container;
    private TextView       titleView;
    private String         title;
    private TextView       badgeView;

    public ChannelCategoryTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * This constructor calls initViews. setTitleColor and setBadgeVisible need the views
     * that initViews sets.
     */
    @SuppressLint("NewApi")
    public ChannelCategoryTabView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public ChannelCategoryTabView(Context context, String title) {
        super(context);
        // The title must be set before initViews, which copies it into the text view.
        this.title = title;
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this view as the root attaches the layout's children here and returns
        // this view, so container is the tab itself.
        container = (RelativeLayout) inflater.inflate(
                R.layout.channel_category_tab, this);
        titleView = (TextView) container.findViewById(R.id.category_tab_title);
        // For the AttributeSet constructors, title is still null at this point.
        titleView.setText(title);
        titleView.setTextColor(context.getResources().getColor(
                R.color.tab_channel_font_color_normal));
        badgeView = (TextView) container.findViewById(R.id.category_tab_badge);
        badgeView.setTextColor(context.getResources().getColor(
                R.color.tab_channel_font_color_selected));
        badgeView.setVisibility(View.GONE);
    }

    /**
     * Takes a resolved color value, not a resource id, because it goes straight to setTextColor.
     */
    public final void setTitleColor(int colorId) {
        titleView.setTextColor(colorId);
    }

    public final void setBadgeVisible(boolean visible) {
        if(visible){
            badgeView.setVisibility(View.VISIBLE);
        }else{
            badgeView.setVisibility(View.GONE);
        }
    }
}
