/*
 * A labelled drop-down: a text value that opens a PopupWindow listing FilterOption entries through
 * FilterAdapter. The owner sets options, value, display text and a FilterSelectListener. showPopup
 * anchors the list under the text, and dismissPopup closes it and restores the text color.
 * displayText is kept apart from the TextView so callers can check whether it is still empty.
 */
package com.cyvolio.cloud.frame.channel.filter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.protocol.data.FilterOption;

import java.util.ArrayList;
import java.util.List;

public class FilterView extends FrameLayout {
	private final String tag = getClass().getSimpleName();

	Context context;
	/**
	 * setOptions replaces this list with the caller's list.
	 */
	List<FilterOption> options = new ArrayList<FilterOption>();
	String selectedValue = "";
	FilterOption selectedOption;
	/**
	 * Position of this filter in its row, set by setIndex; -1 until set.
	 */
	int selectedIndex = -1;
	private TextView valueText;
	private ListView optionList;
	private ImageView arrowIcon;
	FilterSelectListener listener;

	private FilterAdapter optionAdapter;
	private View contentView;
	private PopupWindow popup;
	private String displayText = "";

	public FilterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public FilterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	private void init() {
		contentView = LayoutInflater.from(context).inflate(R.layout.channel_filter_value, null);
		valueText = ((TextView) contentView.findViewById(R.id.txt_value));
		arrowIcon = ((ImageView) contentView.findViewById(R.id.img_arr));
		// Clicks on the value text go to FilterViewClickListener.
		valueText.setOnClickListener(new FilterViewClickListener(this));
		View view = LayoutInflater.from(context).inflate(R.layout.channel_filter_options, null);
		optionList = ((ListView) view.findViewById(R.id.option_list));
		optionAdapter = new FilterAdapter(this, (byte) 0);
		optionList.setAdapter(optionAdapter);
		popup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);

		// A background drawable is needed for the outside-touch setting to dismiss the popup on
		// older Android versions.
		popup.setBackgroundDrawable(new BitmapDrawable(getResources()));
		popup.setOutsideTouchable(true);
		addView(contentView);
	}

	public final String getDisplayText() {
		return displayText;
	}

	public final void setIndex(int index) {
		selectedIndex = index;
	}

	public final void setListener(FilterSelectListener filterListener) {
		listener = filterListener;
	}

	public final void setValue(String value) {
		selectedValue = value;
	}

	/**
	 * A null list keeps the current options.
	 */
	public final void setOptions(List<FilterOption> newOptions) {
		if (newOptions != null) {
			options = newOptions;
		}
	}

	public final void showPopup() {
		popup.showAsDropDown(contentView);
	}

	/**
	 * Both stored and shown, so getDisplayText returns what the owner last set, not the TextView's
	 * current text.
	 */
	public final void setDisplayText(String text) {
		displayText = text;
		valueText.setText(text);
	}

	public final void dismissPopup() {
		popup.dismiss();
		valueText.setTextColor(context.getResources().getColor(R.color.channel_filter_value_text));
	}
}
