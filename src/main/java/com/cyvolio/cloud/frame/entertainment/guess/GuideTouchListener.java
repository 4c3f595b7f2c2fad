/*
 * Drives the guide overlay's steps on each finger lift, reading and writing GuideController's
 * package-visible fields.
 */
package com.cyvolio.cloud.frame.entertainment.guess;

import android.view.MotionEvent;
import android.view.View;

import com.cyvolio.cloud.core.AppContext;

final class GuideTouchListener implements View.OnTouchListener {
    final GuideController guide;

    GuideTouchListener(GuideController guide) {
        this.guide = guide;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            // Action 1 is a finger lift, so each full tap advances exactly one step.
            case 1:
                // Each tap advances the guide; the last step hides it and marks it as seen
                switch (this.guide.step) {
                    case 0:
                        this.guide.firstHint.setVisibility(View.GONE);
                        this.guide.swipeHint.clearAnimation();
                        this.guide.thirdHint.setVisibility(View.VISIBLE);
                        this.guide.rotateHint.startAnimation(this.guide.rotateSet);
                        this.guide.step = 1;
                        break;
                    case 1:
                        this.guide.thirdHint.setVisibility(View.GONE);
                        this.guide.rotateHint.clearAnimation();
                        // No break here: step 1 falls into the -1 case, and with step already -1,
                        // the showTip call below is allowed to show a tip.
                        this.guide.step = -1;
                    case -1:
                        this.guide.overlay.setVisibility(View.GONE);
                        // Saved under the same key name the constructor reads to skip the guide.
                        AppContext.getInstance().put("GuessLikeGuideController_had_guide", true);
                        this.guide.showTip();
                        break;
                }
        }
        // Returns true for every event so touches never reach the views under the overlay.
        return true;
    }
}
