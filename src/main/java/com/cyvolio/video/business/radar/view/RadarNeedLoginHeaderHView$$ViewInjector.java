/*
 * Assigns the login tip, login text and header container of RadarNeedLoginHeaderHView, and makes a
 * click anywhere on the container call the target's onClick.
 */
package com.cyvolio.video.business.radar.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class RadarNeedLoginHeaderHView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.cyvolio.video.business.radar.view.RadarNeedLoginHeaderHView target, Object source) {
    target.radarLoginTips = (TextView) finder.findRequiredView(source, R.id.radar_login_tip, "field 'radarLoginTips'");
    target.radarLogin = (TextView) finder.findRequiredView(source, R.id.radar_login, "field 'radarLogin'");
    View view;
    // The container is stored as headGroup and also receives the click listener; the clicked view
    // is dropped because onClick takes no argument.
    view = finder.findRequiredView(source, R.id.radar_result_header_container, "field 'headGroup' and method 'onClick'");
    target.headGroup = (ViewGroup) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick();
        }
      });
  }

  /**
   * Only the fields are nulled; the click listener set during inject stays on the container view.
   */
  public static void reset(com.cyvolio.video.business.radar.view.RadarNeedLoginHeaderHView target) {
    target.radarLoginTips = null;
    target.radarLogin = null;
    target.headGroup = null;
  }
}
