/*
 * Binds a subject row to a TemplateSubject view. It sets the title and cover image and lists the
 * subject's resources as template items. It also wires two listeners: one for the items, and one
 * shared by the more control and the view's own click.
 */
package com.cyvolio.cloud.frame.choice;

import android.app.Activity;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.cyvolio.cloud.frame.choice.subject.ChoiceResource;
import com.cyvolio.cloud.frame.choice.subject.SubjectData;
import com.cyvolio.cloud.frame.template.TemplateItem;
import com.cyvolio.cloud.frame.template.TemplateSubject;

import java.util.ArrayList;
import java.util.List;

public final class ChoiceSubjectRenderer extends ChoiceRenderer {

	@Override
	public final View render(Activity activity, ChoiceItem bindData, View targetView, ImageLoader imageLoader, DisplayImageOptions displayOptions, boolean loadImageOld) {
		if (targetView == null) {
			targetView = new TemplateSubject (activity);
		}
		
		// data must be a SubjectData. Another type throws ClassCastException, and null passes the
		// cast but fails at object.imageUrl.
		SubjectData object = SubjectData.class.cast(bindData.data);
		TemplateSubject target = (TemplateSubject) targetView;
		target.setImageLoader(imageLoader, displayOptions);
		target.setTitle(bindData.title);
		
		target.setImage(object.imageUrl, loadImageOld);
		target.setItemClickListener(new SubjectClickListener (this, activity));
		
		// One listener instance serves both calls, and each call receives the same SubjectData
		// whose link it opens.
		SubjectResourceClickListener resourceListener = new SubjectResourceClickListener (this, activity);
		target.setMoreListener(resourceListener, object);
		target.setClickListener(resourceListener, object);
		
		List<TemplateItem> list = null;
		// Null resources give a null list. Each resource keeps only its image, its name as title
		// and its detailUrl as detail.
		if (object.resources != null) {
			list = new ArrayList<TemplateItem> ();
			for (ChoiceResource info: object.resources) {
				TemplateItem item = new TemplateItem ();
				item.imageUrl = info.imageUrl;
				item.title = info.name;
				item.detail = info.detailUrl;
				list.add(item);
			}
		}

		target.populateItems(bindData.template, list, loadImageOld);
		
		return targetView;
	}
}
