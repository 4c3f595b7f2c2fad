/*
 * Handles clicks on function items by opening the item's detail link, with its title, through the
 * web launcher.
 */
package com.cyvolio.cloud.frame.choice;

import android.app.Activity;
import android.view.View;

import com.cyvolio.cloud.frame.template.TemplateItem;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.web.WebLauncher;

final class FunctionClickListener implements View.OnClickListener {
	final ChoiceFunctionRenderer renderer;
	final Activity activity;
	
	FunctionClickListener (ChoiceFunctionRenderer renderer, Activity activity) {
		this.renderer = renderer;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Views without a TemplateItem tag are ignored.
		if (v.getTag() instanceof TemplateItem) {
			TemplateItem item = (TemplateItem) v.getTag();
			WebLauncher.getInstance().open(activity, item.detail, item.title);
			
			// 上报点击量
			if (3 == item.type) {
				// Only items of type 3 are reported; other types just open the page.
				StatReporter2.reportSession("12807");
			}
		}
	}
}
