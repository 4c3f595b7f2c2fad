/*
 * Wires MineSharedHView to its layout by binding the parent's fields first, then giving the
 * multi-select checkbox a listener that forwards every change to MineSharedHView.onCheckedChanged.
 */
package com.cyvolio.video.business.radar.view;

import android.view.View;
import android.widget.CompoundButton;

import butterknife.ButterKnife;

import com.cyvolio.cloud.R;

public class MineSharedHView$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.cyvolio.video.business.radar.view.MineSharedHView target, Object source) {
    UserSharedHView$$ViewInjector.inject(finder, target, source);
    View view;
    // findRequiredView throws if the layout has no view with this id; the string names the binding
    // in that error.
    view = finder.findRequiredView(source, R.id.radar_share_item_image_select, "method 'onCheckedChanged'");
    ((CompoundButton) view).setOnCheckedChangeListener(
      new CompoundButton.OnCheckedChangeListener() {
        // Both callback arguments are ignored; the target re-reads the checkbox state itself.
        @Override public void onCheckedChanged(
          CompoundButton p0,
          boolean p1
        ) {
          target.onCheckedChanged();
        }
      });
  }

  /**
   * Only the parent's fields are cleared, since no fields of this class are bound here.
   */
  public static void reset(com.cyvolio.video.business.radar.view.MineSharedHView target) {
    UserSharedHView$$ViewInjector.reset(target);
  }
}
