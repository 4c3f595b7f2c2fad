/*
 * Acts only when the banner's hide animation ends: the banner becomes INVISIBLE, which keeps its
 * layout space, and then the fragment's onBannerHidden runs; start and repeat events do nothing.
 */
package com.cyvolio.cloud.frame.trend;

import android.view.View;
import android.view.animation.Animation;

final class HideAnimationListener implements Animation.AnimationListener {
   final TrendFragment fragment;

   HideAnimationListener(TrendFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      this.fragment.animatedBanner.setVisibility(View.INVISIBLE);
      this.fragment.onBannerHidden();
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }

   @Override
   public final void onAnimationStart(Animation animation) {
   }
}
