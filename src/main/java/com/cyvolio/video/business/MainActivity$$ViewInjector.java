/*
 * Binds MainActivity's viewPager field to the view with id viewPager through the ButterKnife
 * finder, and sets it back to null on reset.
 */
package com.cyvolio.video.business;

import android.support.v4.view.ViewPager;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class MainActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final MainActivity target, Object source) {
    target.viewPager = (ViewPager) finder.findRequiredView(source, R.id.viewPager, "field 'viewPager'");
  }

  public static void reset(MainActivity target) {
    target.viewPager = null;
  }
}
