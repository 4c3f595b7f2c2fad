/*
 * Opens a tapped grid item's url in a web page, saves its id as the last clicked one, hides the
 * guide tip and reports the click.
 */
package com.cyvolio.cloud.frame.entertainment.guess;

import com.cyvolio.cloud.R;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.cyvolio.cloud.model.protocol.data.GuessItem;
import com.cyvolio.cloud.model.protocol.playback.StatReporter2;
import com.cyvolio.cloud.web.WebLauncher;

final class ItemClickListener implements AdapterView.OnItemClickListener
{
	final GuessLikeActivity activity;

	ItemClickListener(GuessLikeActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		GuessItem item = activity.adapter.getGuessItem(position);
		// Cells whose item has no url do nothing: no flag, no page and no report.
		if (item == null || TextUtils.isEmpty(item.url))
		{
			return;
		}
		// Tells onResume to request fresh results when the user comes back from the page.
		activity.hasClickedItem = true;

		GuessLikeActivity.saveLastClickedId(item.id);

		WebLauncher.getInstance();
		WebLauncher.openWebPage(activity, item.url, activity.getString(R.string.guess_like_item_title));

		if (activity.guideController != null)
		{
			activity.guideController.hideTip();
		}

		StatReporter2.reportTwoText(3401, "guess_like_click", item.id);
	}
}
