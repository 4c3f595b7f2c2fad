/*
 * Builds its three children in code. They are an icon, a title that takes all remaining width, and
 * a square indicator whose side equals the padding. Both constructors run init. The setters and
 * getters only touch these children, so they rely on init having built them.
 */
package com.cyvolio.cloud.frame.settings.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A settings row: an icon, a title and an indicator at the end (a "new" dot). */
public class SettingsItem extends LinearLayout {
    private ImageView icon;
    private TextView title;
    private View indicator;

    public SettingsItem(Context context) {
        this(context, null);
    }

    public SettingsItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        init();
    }

    /** Builds the row's views; later calls keep the ones made. */
    public void init() {
        // A non-null title means the views already exist. Without this guard, a repeat call would
        // add a second set of children.
        if (title != null) {
            return;
        }
        Context context = getContext();
        // Converts 12 dp to pixels, truncated. On a density 2.0 screen pad is 24 px, used for the
        // row padding, the title's side padding and the indicator's width and height.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        icon = new ImageView(context);
        icon.setImageResource(com.cyvolio.cloud.R.drawable.settings_item_icon);
        title = new TextView(context);
        title.setPadding(pad, 0, pad, 0);
        indicator = new View(context);
        indicator.setBackgroundResource(com.cyvolio.cloud.R.drawable.settings_item_indicator);
        addView(icon, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Width 0 with weight 1 lets the title take the space left by the icon and indicator,
        // which pushes the indicator to the end.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(indicator, new LayoutParams(pad, pad));
    }

    public void setIconSize(int size) {
        // Reuses the LinearLayout params assigned in init. Setting them again after changing width
        // and height requests a new layout.
        LayoutParams params = (LayoutParams) icon.getLayoutParams();
        params.width = size;
        params.height = size;
        icon.setLayoutParams(params);
    }

    public void setTitle(int resId) {
        title.setText(resId);
    }

    public CharSequence getTitle() {
        return title.getText();
    }

    /**
     * Takes View.VISIBLE, INVISIBLE or GONE. GONE also frees the pad-sized space at the end of the
     * row.
     */
    public void setIndicatorVisibility(int visibility) {
        indicator.setVisibility(visibility);
    }

    public int getIndicatorVisibility() {
        return indicator.getVisibility();
    }
}
