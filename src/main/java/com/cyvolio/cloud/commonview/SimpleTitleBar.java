/*
 * Title bar that inflates its own layout. It exposes setters for the title, the right-hand text
 * and the two click targets, the back icon and the right text.
 */
package com.cyvolio.cloud.commonview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.cloud.R;

public class SimpleTitleBar extends FrameLayout {

	private TextView titleText;
	private TextView rightText;
	private ImageView backIcon;

	public SimpleTitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public SimpleTitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// Inflating with a null root drops the layout root's layout_ attributes. The inflated view
		// is then added as this FrameLayout's child.
		View v = LayoutInflater.from(context).inflate(R.layout.simple_head_bar_layout, null);
		backIcon = (ImageView) v.findViewById(R.id.back_btn);
		titleText = (TextView) v.findViewById(R.id.title_text);
		rightText = (TextView) v.findViewById(R.id.right_text);
		this.addView(v);
	}

	public final void resetRightText() {
		this.rightText.setText(R.string.multi_select_title);
	}

	public final void setTitle(int resId) {
		this.titleText.setText(resId);
	}
	
	public final void setRightTextPadding(int left , int right){
		// Only left and right change; the current top and bottom padding are read back and kept.
		int top = rightText.getPaddingTop();
		int bottom = rightText.getPaddingBottom();
		rightText.setPadding(left, top, right, bottom);
	}

	public final void setBackClickListener(View.OnClickListener listener) {
		this.backIcon.setOnClickListener(listener);
	}

	public final void showRightText() {
		this.rightText.setVisibility(VISIBLE);
	}

	public final void setRightClickListener(View.OnClickListener listener) {
	    this.rightText.setOnClickListener(listener);
	}
}
