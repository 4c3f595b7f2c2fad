/*
 * Binds FilterFragment's filter button and content layout from a layout source and routes taps on
 * the button to filterChannel(); reset clears both fields.
 */
package com.cyvolio.video.business.channel.content;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class FilterFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.cyvolio.video.business.channel.content.FilterFragment target, Object source) {
    View view;
    // The string only names the field and method in the failure message when button_filter is
    // absent.
    view = finder.findRequiredView(source, R.id.button_filter, "field 'buttonFilter' and method 'filterChannel'");
    target.buttonFilter = (Button) view;
    // The listener holds target, so the button keeps calling filterChannel on that fragment; reset
    // nulls the fields but does not remove this listener.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.filterChannel();
        }
      });
    view = finder.findRequiredView(source, R.id.filter_content, "field 'mainContent'");
    target.mainContent = (LinearLayout) view;
  }

  public static void reset(com.cyvolio.video.business.channel.content.FilterFragment target) {
    target.buttonFilter = null;
    target.mainContent = null;
  }
}
