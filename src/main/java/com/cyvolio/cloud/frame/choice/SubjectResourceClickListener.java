/*
 * Opens the link of the SubjectData tagged on the clicked view, which is the subject itself and
 * not one resource. It uses the same fixed title and flags as SubjectClickListener, then records a
 * state report.
 */
package com.cyvolio.cloud.frame.choice;

import android.app.Activity;
import android.view.View;

import com.cyvolio.cloud.frame.choice.subject.SubjectData;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.web.WebLauncher;

final class SubjectResourceClickListener implements View.OnClickListener {
	final ChoiceSubjectRenderer renderer;
	final Activity activity;
	
	SubjectResourceClickListener(ChoiceSubjectRenderer renderer, Activity activity) {
			this.renderer = renderer;
			this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (v.getTag() instanceof SubjectData) {
			SubjectData tag = (SubjectData) v.getTag();
			WebLauncher.getInstance().openWithFlags(activity, tag.linkUrl, "资源详情", 2049);
			
			StatReporter2.reportState("12808");
		}
	}
}
