/*
 * Mirrors the hide listener: the banner is made VISIBLE as the animation starts, so the animation
 * can be seen, and the fragment's onBannerShown runs once it ends.
 */
package com.cyvolio.cloud.frame.trend;

import android.view.View;
import android.view.animation.Animation;

final class ShowAnimationListener implements Animation.AnimationListener {
   final TrendFragment fragment;

   ShowAnimationListener(TrendFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      this.fragment.onBannerShown();
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationStart(Animation animation) {
      this.fragment.animatedBanner.setVisibility(View.VISIBLE);
   }
}
