/*
 * Submits a channel recommendation when a channel item is clicked, then gives the commit button
 * new text and color and disables it.
 */
package com.cyvolio.cloud.web;

import android.view.View;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.thunder.handler.RecomRequest;

final class DetailChannelClickListener implements View.OnClickListener {
    final DetailPageBrowserActivity activity;

    DetailChannelClickListener(DetailPageBrowserActivity detailPageBrowserActivity) {
        this.activity = detailPageBrowserActivity;
    }

    @Override
    public final void onClick(View v) {
        // The url and from-page values come from the clicked view's tags; a missing from-page tag
        // makes the Integer unboxing throw. The result comes back on taskHandler as
        // MSG_SUBMIT_RESULT, which DetailTaskMessageHandler routes to handleSubmitResult.
        RecomRequest.submitTeleplay((String) v.getTag(R.id.channel_small_url), 
                ((Integer) v.getTag(R.id.channel_small_frompage)).intValue(),
                activity.taskHandler, DetailPageBrowserActivity.MSG_SUBMIT_RESULT, "channel");
        // The new text is a string resource id stored in the button's own tag.
        activity.viewHolder.commitButton.setText(((Integer) activity
                .viewHolder.commitButton.getTag(R.id.tag_recommend_hz_textid)).intValue());
        activity.viewHolder.commitButton.setTextColor(activity.getResources().getColor(R.color.recommend_commit_color));
        activity.viewHolder.commitButton.setEnabled(false);
    }
}
