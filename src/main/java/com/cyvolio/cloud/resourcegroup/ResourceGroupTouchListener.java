/*
 * Touch callback on the list that compares the Y of each move with the previous one to show or
 * hide the activity's animated content. It keeps its state in the activity fields scrollOffset,
 * lastSyncTime and lastLoadTime. It returns false, so the list still handles every event.
 */
package com.cyvolio.cloud.resourcegroup;

import android.view.MotionEvent;
import android.view.View;

final class ResourceGroupTouchListener implements View.OnTouchListener {
    final ResourceGroupActivity activity;

    ResourceGroupTouchListener(ResourceGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            // Action 1 is ACTION_UP. Clearing all three fields means the first move of the next
            // gesture only records its position.
            case 1:
                activity.scrollOffset = 0;
                activity.lastSyncTime = 0;
                activity.lastLoadTime = 0;
                break;
            case 2:
                if (activity.scrollOffset != 0) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (activity.scrollOffset < motionEvent.getY()) {
                        // lastSyncTime marks the last move with growing Y and lastLoadTime the
                        // last move with shrinking Y; each is updated only after its test. After a
                        // release both are 0, so the second growing-Y move of the next gesture
                        // already passes this 500 ms test.
                        if (activity.lastSyncTime - activity.lastLoadTime > 500) {
                            if (activity.listView.getFirstVisiblePosition() > 0) {
                                ResourceGroupActivity.startShowAnimation(activity);
                            } else {
                                activity.startHideAnimation();
                            }
                        }
                        activity.lastSyncTime = currentTimeMillis;
                    } else if (activity.scrollOffset > motionEvent.getY()) {
                        if (activity.lastLoadTime - activity.lastSyncTime > 500) {
                            activity.startHideAnimation();
                        }
                        activity.lastLoadTime = currentTimeMillis;
                    }
                }
                activity.scrollOffset = motionEvent.getY();
                break;
            default:
                break;
        }
        return false;
    }
}
