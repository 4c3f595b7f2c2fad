/*
 * Looks up the head bar views by id from an activity, a root view or a container, and gives
 * callers direct field access. All three constructors find the same nine views and cap the title
 * width. Only the activity form also wires the back button to call onBackPressed.
 */
package com.cyvolio.cloud.commonview;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.device.DeviceInfo;

public final class ListItemViews {

	public ViewGroup container;
	public ImageView backButton;
    public TextView titleText;
    public TextView subtitleText;
    public TextView summaryText; // 摘要信息
    public ProgressBar progressBar;
	public ImageView icon;
	public ImageView actionIcon;
    public DownloadEntranceView downloadEntrance;
    
    /**
     * findViewById returns null for a missing id. back_btn and title_text must exist here, because
     * both are dereferenced.
     */
    public ListItemViews(Activity activity) {
        container = (ViewGroup) activity.findViewById(R.id.simple_head_bar);
        backButton = (ImageView) activity.findViewById(R.id.back_btn);
        titleText = (TextView) activity.findViewById(R.id.title_text);
        subtitleText = (TextView) activity.findViewById(R.id.subtitle_text);
        summaryText = (TextView) activity.findViewById(R.id.multi_select_summary);
        progressBar = (ProgressBar) activity.findViewById(R.id.title_loading);
        icon = (ImageView) activity.findViewById(R.id.header_icon);
        actionIcon = (ImageView) activity.findViewById(R.id.multi_select_action);
        downloadEntrance = (DownloadEntranceView) activity.findViewById(R.id.download_entrance);
        
        backButton.setOnClickListener(new BackPressClickListener(this, activity));
        limitTitleWidth();
    }

    /**
     * A ViewGroup argument selects the ViewGroup constructor instead, as the more specific
     * overload. Both do the same lookups, and neither sets a back click listener.
     */
    public ListItemViews(View root) {
    	container = (ViewGroup) root.findViewById(R.id.simple_head_bar);
    	backButton = (ImageView) root.findViewById(R.id.back_btn);
    	titleText = (TextView) root.findViewById(R.id.title_text);
    	subtitleText = (TextView) root.findViewById(R.id.subtitle_text);
    	summaryText = (TextView) root.findViewById(R.id.multi_select_summary);
		progressBar = (ProgressBar) root.findViewById(R.id.title_loading);
		icon = (ImageView) root.findViewById(R.id.header_icon);
        actionIcon = (ImageView) root.findViewById(R.id.multi_select_action);
        downloadEntrance = (DownloadEntranceView) root.findViewById(R.id.download_entrance);
    	// title_text must exist under root, since limitTitleWidth dereferences it.
    	limitTitleWidth();
    }
    
    public ListItemViews(ViewGroup container) {
    	// The parameter shadows the field, so the field gets the simple_head_bar view found inside
    	// the given container.
    	this.container = (ViewGroup) container.findViewById(R.id.simple_head_bar);
    	backButton = (ImageView) container.findViewById(R.id.back_btn);
    	titleText = (TextView) container.findViewById(R.id.title_text);
    	subtitleText = (TextView) container.findViewById(R.id.subtitle_text);
    	summaryText = (TextView) container.findViewById(R.id.multi_select_summary);
		progressBar = (ProgressBar) container.findViewById(R.id.title_loading);
		icon = (ImageView) container.findViewById(R.id.header_icon);
        actionIcon = (ImageView) container.findViewById(R.id.multi_select_action);
        downloadEntrance = (DownloadEntranceView) container.findViewById(R.id.download_entrance);
    	limitTitleWidth();
    }
    
    private void limitTitleWidth(){
    	//增加标题长度的限制
    	final int maxWidth = DeviceInfo.getScreenWidth();
    	// Multiplying before dividing truncates only once: a width of 1080 gives 720, and 101
    	// gives 67 rather than 66.
    	titleText.setMaxWidth(2 * maxWidth / 3);
    }
}
