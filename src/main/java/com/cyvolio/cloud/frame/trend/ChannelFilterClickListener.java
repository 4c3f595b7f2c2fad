/*
 * Opens the channel filter screen on a click, building an explicit Intent from the owning
 * fragment's activity and starting it through the fragment itself.
 */
package com.cyvolio.cloud.frame.trend;

import android.content.Intent;
import android.view.View;

import com.cyvolio.cloud.frame.channel.filter.ChannelFilterActivity;

final class ChannelFilterClickListener implements View.OnClickListener {
   final TrendFragment fragment;

   ChannelFilterClickListener(TrendFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View view) {
      Intent intent = new Intent();
      intent.setClass(this.fragment.getActivity(), ChannelFilterActivity.class);
      this.fragment.startActivity(intent);
   }
}
