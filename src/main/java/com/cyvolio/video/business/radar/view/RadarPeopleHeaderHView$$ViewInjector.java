/*
 * Assigns the tip text and header container of RadarPeopleHeaderHView and nulls them on reset;
 * unlike the login header's injector, it puts no click listener on the same ids.
 */
package com.cyvolio.video.business.radar.view;

import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class RadarPeopleHeaderHView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, com.cyvolio.video.business.radar.view.RadarPeopleHeaderHView target, Object source) {
    target.radarLoginTips = (TextView) finder.findRequiredView(source, R.id.radar_login_tip, "field 'radarLoginTips'");
    target.headGroup = (ViewGroup) finder.findRequiredView(source, R.id.radar_result_header_container, "field 'headGroup'");
  }

  public static void reset(com.cyvolio.video.business.radar.view.RadarPeopleHeaderHView target) {
    target.radarLoginTips = null;
    target.headGroup = null;
  }
}
