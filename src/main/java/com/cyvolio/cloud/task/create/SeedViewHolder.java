/*
 * Holds the views of one row built by SeedInfoAdapter, so getView can fill a recycled row without
 * looking up its children again.
 */
package com.cyvolio.cloud.task.create;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * BT做种View数据绑定
 * 
 */
final class SeedViewHolder {

    /** icon控件 */
    public ImageView icon;

    /** 名称控件 */
    public TextView nameView;

    /** 尺寸控件 */
    public TextView sizeView;

    /** 选择图 */
    public ImageView checkIcon;

    /** 背景图 */
    public View background;
    
    /**
     * BtFileExplorerActivity实例
     */
    final BtFileExplorerActivity activity;

    private SeedViewHolder(BtFileExplorerActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this constructor only forwards to the private one.
     */
    SeedViewHolder(BtFileExplorerActivity activity, byte ignored) {
        this(activity);
    }
}
