/*
 * A ViewPager that keeps the whole touch stream from its parent, passes vertical drags to an
 * optional interceptView and reports taps as page clicks. Each gesture records its down point.
 * Moves that stay within 20 px vertically of that point go to normal ViewPager paging. A larger
 * vertical drift sets intercepting, and every later move in that gesture is offered to
 * interceptView and consumed. On up or cancel the event also goes to interceptView if one is set.
 * An up within 10 px of the down point on both axes calls the click listener with the current
 * item.
 */
package com.cyvolio.cloud.frame.view.trollpager;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class AutoScrollViewPager extends ViewPager {

	/**
	 * Must be a ViewGroup when set, because shouldIntercept casts it before calling
	 * onInterceptTouchEvent.
	 */
	private View interceptView = null;
	private OnPageClickListener clickListener = null;
	private PointF downPoint = new PointF();
	private PointF lastPoint = new PointF();
	/**
	 * Set once a gesture drifts past the vertical threshold and cleared only on the next down
	 * event, so that gesture never returns to paging.
	 */
	private boolean intercepting = false;

	private static final String TAG = AutoScrollViewPager.class
			.getSimpleName();

	public AutoScrollViewPager(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	/**
	 * Asks interceptView whether it would claim the event; returns false when none is set.
	 */
	private boolean shouldIntercept(MotionEvent motionEvent) {
		if (this.interceptView != null) {
			return ((ViewGroup) this.interceptView)
					.onInterceptTouchEvent(motionEvent);
		}
		return false;
	}

	/**
	 * Returns whether a target existed, not whether that target handled the event.
	 */
	private boolean dispatchToInterceptView(MotionEvent motionEvent) {
		if (this.interceptView == null) {
			return false;
		}
		this.interceptView.onTouchEvent(motionEvent);
		return true;
	}

	public final void setInterceptView(View view) {
		this.interceptView = view;
	}

	public final void setClickListener(OnPageClickListener onPageClickListener) {
		this.clickListener = onPageClickListener;
	}

	@Override // android.support.v4.view.ViewPager
	public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
		boolean onInterceptTouchEvent = super
				.onInterceptTouchEvent(motionEvent);
		new StringBuilder("pager scroll inter ").append(onInterceptTouchEvent)
				.append(" action").append(motionEvent.getAction());
		return onInterceptTouchEvent;
	}

	@Override // android.support.v4.view.ViewPager, android.view.View
	public boolean onTouchEvent(MotionEvent motionEvent) {
		boolean handled;
		// Called on every event so the parent cannot take the gesture away partway through.
		getParent().requestDisallowInterceptTouchEvent(true);
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
			this.downPoint.set(motionEvent.getX(), motionEvent.getY());
			new StringBuilder("first downev y ").append(this.downPoint.y);
			// Each new gesture starts in paging mode.
			this.intercepting = false;
			if (shouldIntercept(motionEvent)) {
				dispatchToInterceptView(motionEvent);
			}
			this.lastPoint.set(motionEvent.getX(), motionEvent.getY());
			handled = super.onTouchEvent(motionEvent);
		} else if (motionEvent.getAction() == MotionEvent.ACTION_UP
				|| motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
			new StringBuilder("action up ").append(motionEvent.getAction());
			dispatchToInterceptView(motionEvent);
			handled = super.onTouchEvent(motionEvent);
			// Distances are measured from the down point, not from the previous event.
			float dx = Math.abs(motionEvent.getX() - this.downPoint.x);
			float dy = Math.abs(motionEvent.getY() - this.downPoint.y);
			// Barely moved since the down event: treat as a click on the current page
			// Only an up event counts as a tap.
			if (motionEvent.getAction() == MotionEvent.ACTION_UP && dx < 10.0f && dy < 10.0f) {
				// clickListener is dereferenced without a null check, so a listener must be set
				// before the first tap.
				this.clickListener.onPageClick(getCurrentItem());
			}
			new StringBuilder("pager adjuge click, xRange:").append(dx).append(
					" yRange:").append(dy);
			this.lastPoint.set(motionEvent.getX(), motionEvent.getY());
		} else {
			new StringBuilder("ev action").append(motionEvent.getAction())
					.append(" ev y ").append(motionEvent.getY())
					.append(" downev y ").append(this.downPoint.y);
			// Horizontal distance is not checked here. For example, with a down at y=100, a move
			// to y=115 (drift 15) still pages, while a move to y=125 (drift 25) switches the rest
			// of the gesture to intercepting.
			if (!this.intercepting
					&& !(Math.abs(motionEvent.getY() - this.downPoint.y) > 20.0f)) {
				handled = super.onTouchEvent(motionEvent);
				new StringBuilder("pager scroll  ac")
						.append(motionEvent.getAction()).append(" y ").append(
								motionEvent.getY()).append(" deal:").append(
								handled);
				this.lastPoint.set(motionEvent.getX(), motionEvent.getY());
			} else {
				this.intercepting = true;
				boolean shouldIntercept = shouldIntercept(motionEvent);
				new StringBuilder("pager inter ").append(shouldIntercept)
						.append(" ac").append(motionEvent.getAction()).append(
								" y ").append(motionEvent.getY());
				if (shouldIntercept) {
					dispatchToInterceptView(motionEvent);
				}
				this.lastPoint.set(motionEvent.getX(), motionEvent.getY());
				// The event is consumed even when interceptView declines or is absent, so
				// ViewPager sees no further moves in this gesture.
				handled = true;
			}
		}
		return handled;
	}
}
