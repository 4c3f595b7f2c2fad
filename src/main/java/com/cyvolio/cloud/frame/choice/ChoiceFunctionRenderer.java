/*
 * Fills a TemplateFunction view for function rows (types 3 and 4), creating it when no view is
 * recycled and wiring the item and button click listeners.
 */
package com.cyvolio.cloud.frame.choice;

import android.app.Activity;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.frame.template.TemplateFunction;
import com.cyvolio.cloud.frame.template.TemplateItem;

import java.util.List;

public final class ChoiceFunctionRenderer extends ChoiceRenderer {

	@SuppressWarnings("unchecked")
	@Override
	public final View render(Activity activity, ChoiceItem bindData, View targetView, ImageLoader imageLoader, DisplayImageOptions displayOptions, boolean loadImageOld) {
		if (targetView == null) {
			targetView = new TemplateFunction (activity);
		}

		TemplateFunction target = (TemplateFunction) targetView;
		target.setImageLoader(imageLoader, displayOptions);
		target.setTitle(bindData.title);
		target.setItemClickListener(new FunctionClickListener (this, activity));
		// The row type travels with the button listener. FunctionFriendClickListener acts only on
		// an Integer tag of 3.
		target.setButtonListener(new FunctionFriendClickListener (this, activity), bindData.type);
		
		List<TemplateItem> list = null;
		// Only type 3 turns its data, a list of ChoiceInfo, into template items. Type 4 passes a
		// null list.
		if (3 == bindData.type) {
			list = ChoiceInfo.toTemplateList((List) bindData.data);
		}
		target.populateItems(bindData.template, list, loadImageOld);
		
		return targetView;
	}

}
