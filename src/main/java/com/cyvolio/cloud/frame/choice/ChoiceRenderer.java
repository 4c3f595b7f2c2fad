/*
 * Base for the row renderers. Each fills targetView from a ChoiceItem, creates a view when
 * targetView is null, and returns the view to show.
 */
package com.cyvolio.cloud.frame.choice;

import android.app.Activity;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public abstract class ChoiceRenderer {

	/**
	 * 根据model绑定View中的指定UI元素
	 * */
	public abstract View render(Activity activity, ChoiceItem bindData, View targetView,
			ImageLoader imageLoader, DisplayImageOptions displayOptions, boolean loadImageOld);
	
}
