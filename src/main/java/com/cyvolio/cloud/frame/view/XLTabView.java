package com.cyvolio.cloud.frame.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.frame.FrameSection;

/**
 * One tab of the main tab bar: the section's icon over its title. A click selects the tab and
 * tells the switch listener; the change listener hears every change of the selection.
 */
public class XLTabView extends LinearLayout implements View.OnClickListener {
    private final ImageView iconView;
    private final TextView titleView;
    private FrameSection section;
    private TabSwitchListener switchListener;
    private TabChangeListener changeListener;

    public XLTabView(Context context) {
        this(context, null);
    }

    public XLTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    public final void setSection(FrameSection section) {
        this.section = section;
        iconView.setImageResource(section.getIconResId());
        titleView.setText(section.getTitleResId());
    }

    public final FrameSection getSection() {
        return section;
    }

    /** The section name, the tab's tag ("thunder", "resource" ...). */
    public final String getTabTag() {
        return section == null ? null : section.getName();
    }

    public final CharSequence getTitle() {
        return titleView.getText();
    }

    public final void setTabSwitchListener(TabSwitchListener listener) {
        switchListener = listener;
    }

    public final void setTabChangeListener(TabChangeListener listener) {
        changeListener = listener;
    }

    /** Marks the tab as the shown one; the change listener hears only real changes. */
    @Override
    public void setSelected(boolean selected) {
        boolean changed = selected != isSelected();
        super.setSelected(selected);
        iconView.setSelected(selected);
        titleView.setSelected(selected);
        if (changed && changeListener != null) {
            changeListener.onTabChanged(this);
        }
    }

    @Override
    public void onClick(View v) {
        if (switchListener != null) {
            switchListener.onTabChanged(this);
        }
    }
}
