/*
 * Turns gestures on a HorizontalListView into list behavior. Down and fling events go to the
 * view's own handlers. A scroll adds to the shared scrollOffset while holding the view's lock,
 * then asks for a new layout. A long press or single tap is hit-tested against the visible
 * children, and the matching row's position is reported to the listeners.
 */
package com.cyvolio.cloud.app.ui;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

final class HorizontalListGestureListener extends GestureDetector.SimpleOnGestureListener {
	final HorizontalListView listView;
	
	HorizontalListGestureListener(HorizontalListView listView_) {
		this.listView = listView_;
	}
	
    /**
     * The event's raw coordinates and the child's on-screen location are both in screen terms, so
     * parent offsets cancel out. Rect.contains includes the left and top edges and excludes the
     * right and bottom ones.
     */
    private static boolean isTouchInView(MotionEvent motionEvent, View view) {
        Rect viewRect = new Rect();
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int right = left + view.getWidth();
        int top = location[1];
        int bottom = top + view.getHeight();
        viewRect.set(left, top, right, bottom);
        boolean ret = viewRect.contains((int) motionEvent.getRawX(),
                (int) motionEvent.getRawY());
        
        return ret;
    }

	@Override
	public final boolean onDown(MotionEvent event) {
		return listView.handleDown();
	}

	@Override
	public final boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {
		return listView.handleFling(velocityX);
	}

	@Override
	public final void onLongPress(MotionEvent event) {
		final int childCount = listView.getChildCount();
		// Only the first child that contains the touch is reported; the loop stops there.
		for(int i = 0; i < childCount; ++i) {
			View child = listView.getChildAt(i);
			if(!isTouchInView(event, child)) {
				continue;
			}
			
			if(listView.onItemLongClickListener != null) {
				// The reported position is firstPosition + i + 1; for example, with firstPosition
				// 4, the third child (i = 2) reports position 7.
				listView.onItemLongClickListener.onItemLongClick(listView, child, listView.firstPosition + i + 1, listView.adapter.getItemId(listView.firstPosition + i + 1));
			}
			
			break;
		}
	}

	@Override
	public final boolean onScroll(MotionEvent event1, MotionEvent event2, float distanceX, float distanceY) {
		synchronized(listView) {
			// GestureDetector passes distanceX as the previous x minus the current x, so dragging
			// left grows the offset. The lock is the same one the data observer holds when it
			// resets state.
			listView.scrollOffset += (int) distanceX;
		}
		
		// The offset is only stored here; asking for a new layout is what brings it to the screen.
		listView.requestLayout();
		
		return true;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent event) {
		View child;
		// A tap first goes to the click listener and then to the selected listener, using the same
		// position formula as the long press.
		for(int i = 0; i < listView.getChildCount(); ++i) {
			child = listView.getChildAt(i);
			if(isTouchInView(event, child)) {
				if(listView.onItemClickListener != null) {
					listView.onItemClickListener.onItemClick(listView, child, listView.firstPosition + 1 + i, listView.adapter.getItemId(listView.firstPosition + 1 + i));
				}
				if(listView.onItemSelectedListener != null) {
					listView.onItemSelectedListener.onItemSelected(listView, child, listView.firstPosition + 1 + i, listView.adapter.getItemId(listView.firstPosition + 1 + i));
				}
				break;
			}
		}
		
		// The tap counts as handled even when it lands on no child.
		return true;
	}
}
