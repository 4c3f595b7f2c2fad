/*
 * Opens a subject resource's detail link with a fixed page title and launch flags, then records a
 * state report. Views without a TemplateItem tag are ignored.
 */
package com.cyvolio.cloud.frame.choice;

import android.app.Activity;
import android.view.View;

import com.cyvolio.cloud.frame.template.TemplateItem;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.web.WebLauncher;

final class SubjectClickListener implements View.OnClickListener {
	final ChoiceSubjectRenderer renderer;
	final Activity activity;
	
	SubjectClickListener(ChoiceSubjectRenderer renderer, Activity activity) {
		this.renderer = renderer;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (v.getTag() instanceof TemplateItem) {
			TemplateItem item = (TemplateItem) v.getTag();
			WebLauncher.getInstance().openWithFlags(activity, item.detail, "资源详情", 2049);
			
			StatReporter2.reportState("12809");
		}
	}
}
