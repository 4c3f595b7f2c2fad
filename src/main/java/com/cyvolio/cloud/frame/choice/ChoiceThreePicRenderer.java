/*
 * Binds three-picture rows (types 2, 5 and 6) to a TemplateThreePic view. It converts the row's
 * ChoiceInfo list into template items and hooks up item clicks and a more link.
 */
package com.cyvolio.cloud.frame.choice;

import android.app.Activity;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.frame.template.TemplateItem;
import com.cyvolio.cloud.frame.template.TemplateThreePic;

import java.util.List;

public final class ChoiceThreePicRenderer extends ChoiceRenderer {

	@SuppressWarnings("unchecked")
	@Override
	public final View render(Activity activity, ChoiceItem bindData, View targetView, ImageLoader imageLoader, DisplayImageOptions displayOptions, boolean loadImageOld) {
		if (targetView == null) {
			targetView = new TemplateThreePic (activity);
		}
		
		TemplateThreePic target = (TemplateThreePic) targetView;
		target.setImageLoader(imageLoader, displayOptions);
		target.setTitle(bindData.title);
		
		// data must be a non-empty list of ChoiceInfo. Its first entry becomes the tag whose type
		// ThreePicChannelClickListener branches on.
		ChoiceInfo tag = ((List<ChoiceInfo>) bindData.data).get(0);
		target.setItemClickListener(new ThreePicClickListener (this, activity));
		
		target.setMoreListener(new ThreePicChannelClickListener (this, activity), tag);
		
		List<TemplateItem> list = null;
		// The adapter routes only types 2, 5 and 6 here, so the list is built on every call that
		// comes from it.
		if (2 == bindData.type || 5 == bindData.type || 6 == bindData.type) {
			list = ChoiceInfo.toTemplateList((List) bindData.data);
		} else {
			list = null;
		}
		target.populateItems(bindData.template, list, loadImageOld);

		return targetView;
	}

}
