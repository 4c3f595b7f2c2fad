package com.cyvolio.cloud.frame.resourcegroup.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * A LinearLayout subclass with only the XML-inflation constructor and no behaviour of its own.
 */
public class ResourceDynGroupView  extends LinearLayout {

	public ResourceDynGroupView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
