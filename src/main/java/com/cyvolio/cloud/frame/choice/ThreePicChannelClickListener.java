/*
 * Handles the more link of a three-picture row by branching on the type of the ChoiceInfo tagged
 * on the view. Type 5 switches to the resource tab, 2 opens the channel filter screen, and 6 opens
 * that screen with a preset filter. Other types do nothing.
 */
package com.cyvolio.cloud.frame.choice;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyvolio.cloud.frame.MainTabActivity;
import com.cyvolio.cloud.frame.channel.filter.ChannelFilterActivity;
import com.cyvolio.cloud.frame.choice.filter.loader.ChoiceItem;
import com.cyvolio.cloud.model.protocol.data.FilterOption;
import com.cyvolio.cloud.model.protocol.data.FilterTab;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;

final class ThreePicChannelClickListener implements View.OnClickListener {
	final ChoiceThreePicRenderer renderer;
	final Activity activity;

	ThreePicChannelClickListener(ChoiceThreePicRenderer renderer,
			Activity activity) {
		this.renderer = renderer;
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (v.getTag() instanceof ChoiceInfo) {
			ChoiceInfo tag = (ChoiceInfo) v.getTag();
			if (5 == tag.type) {
				Bundle args = new Bundle();
				// The resource tab receives the argument tab set to addGroup. For the cast below,
				// the activity must be a MainTabActivity.
				args.putString("tab", "addGroup");
				((MainTabActivity) activity).switchTab("resource", args);
				StatReporter2.reportEvent("12804");
			} else if (2 == tag.type) {
				// Type 2 passes 1 as the int argument and sends no report.
				ChannelFilterActivity.start(this.activity, 1);
			} else if (6 == tag.type) {
				// For type 6 the tag must be a filter ChoiceItem or the casts throw. Its tag pair
				// and label pair preset the filter, and -1 is passed as the int argument.
				FilterTab filterTab = new FilterTab(
						((ChoiceItem) tag).tagName2,
						((ChoiceItem) tag).tagValue);
				// ChoiceItem in this file names the imported filter loader class, not this
				// package's row model.
				FilterOption filterOption = new FilterOption(
						((ChoiceItem) tag).labelName,
						((ChoiceItem) tag).labelValue);

				ChannelFilterActivity.startFiltered(this.activity,
						-1, filterTab,
						filterOption);
				StatReporter2.reportTrackPairP("12810",
						((ChoiceItem) tag).labelName);
			}
		}
	}
}
