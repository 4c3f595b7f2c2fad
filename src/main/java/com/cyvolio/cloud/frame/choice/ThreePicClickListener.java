/*
 * Handles item clicks in three-picture rows by the item's type. Type 5 opens a resource group,
 * while 6 and 2 open the detail link, and each sends its own report. Other types do nothing.
 */
package com.cyvolio.cloud.frame.choice;

import android.app.Activity;
import android.view.View;

import com.cyvolio.cloud.frame.template.TemplateItem;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.resourcegroup.ResourceGroupActivity;
import com.cyvolio.cloud.web.WebLauncher;

final class ThreePicClickListener implements View.OnClickListener {
	final ChoiceThreePicRenderer renderer;
	final Activity activity;

	ThreePicClickListener(ChoiceThreePicRenderer renderer, Activity activity) {
		this.renderer = renderer;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (v.getTag() instanceof TemplateItem) {
			TemplateItem item = (TemplateItem) v.getTag();
			if (5 == item.type) {
				// label is copied from ChoiceInfo.tagName and must hold a decimal number. A null
				// or non-numeric label throws NumberFormatException.
				Long groupId = Long.valueOf(item.label);
				ResourceGroupActivity.startWithGroupId(this.activity, groupId,
						item.title);
				StatReporter2.reportEvent("12805");
			} else if (6 == item.type) {
				WebLauncher.getInstance().open(activity, item.detail, item.title);
				// Both web branches report the subtitle, which comes from ChoiceInfo.description.
				StatReporter2.reportTrackPairP("12811", item.subtitle);
			} else if (2 == item.type) {
				WebLauncher.getInstance().open(activity, item.detail, item.title);
				StatReporter2.reportTrackPairO("12803", item.subtitle);
			}
		}
	}
}
