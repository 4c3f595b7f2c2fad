/*
 * Compound row view that inflates an icon, title, subtitle and arrow layout into itself. It
 * exposes resource-id setters for the first three, each returning the item so calls can chain.
 */
package com.cyvolio.cloud.frame.resource;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;

public class ResourceEntryItem extends FrameLayout {
	
	private ViewGroup contentView;
	
	private ImageView iconView;
	private TextView titleView;
	private TextView subtitleView;

	@SuppressWarnings("unused")
	private ImageView arrowView;

	/**
	 * Only the XML constructors exist, so code that builds one directly must pass an AttributeSet,
	 * which may be null.
	 */
	public ResourceEntryItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	
	public ResourceEntryItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	
	/**
	 * Runs from both constructors, so the setters work right after construction. The layout is
	 * inflated without a parent and then added as the only child, so its root's layout_ attributes
	 * from the XML are not applied.
	 */
	private void initViews(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		contentView = (ViewGroup) inflater.inflate(R.layout.res_index_entry_item_view, null);
		iconView = (ImageView) contentView.findViewById(R.id.entry_icon);
		titleView = (TextView) contentView.findViewById(R.id.entry_title);
		subtitleView = (TextView) contentView.findViewById(R.id.entry_subtitle);
		arrowView = (ImageView) contentView.findViewById(R.id.entry_arrow);
		addView(contentView);
	}

	/**
	 * Returns this so the icon, title and subtitle can be set in one chain, as ResourceFragment
	 * does.
	 */
	public ResourceEntryItem setIconResource(int resId) {
		iconView.setImageResource(resId);
		return this;
	}
	
	public ResourceEntryItem setTitleResource(int resId) {
		titleView.setText(resId);
		return this;
	}
	
	public ResourceEntryItem setSubtitleResource(int resId) {
		subtitleView.setText(resId);
		return this;
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		super.setOnClickListener(l);
	}

}
