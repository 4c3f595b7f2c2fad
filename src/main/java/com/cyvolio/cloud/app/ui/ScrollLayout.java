/*
 * Pages are placed one parent width apart, so page i starts at scroll x i times width. A drag
 * moves the scroll position directly, clamped to the first and last page. On release, the speed or
 * the nearer half picks a page, and snapToPage animates the Scroller that computeScroll steps
 * frame by frame. The listener hears a page only when currentPage actually changes.
 */
package com.cyvolio.cloud.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * Pages side by side, one screen wide each, swiped or set from code. The listener is told the
 * page index whenever the page in view changes.
 */
public class ScrollLayout extends ViewGroup {
	private final Scroller scroller;
	private final int touchSlop;
	/**
	 * Obtained on the first touch event, then recycled and set to null on up or cancel.
	 */
	private VelocityTracker velocity;
	private float lastX;
	private boolean dragging;
	private int currentPage;
	private boolean scrollEnabled = true;
	private OnIndexSelectedListener listener;

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Shares one field with setOnIndexSelectedListener, so whichever is called last wins.
	 */
	public void setOnPageChangeListener(OnIndexSelectedListener l) {
		listener = l;
	}

	public void setOnIndexSelectedListener(OnIndexSelectedListener l) {
		listener = l;
	}

	public void setScrollEnabled(boolean enabled) {
		scrollEnabled = enabled;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Keeps the current page in view after a size change, e.g. page 2 at width 1080 gives
		// scroll x 2160.
		scrollTo(currentPage * getMeasuredWidth(), 0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(i * width, 0, (i + 1) * width, child.getMeasuredHeight());
		}
	}

	/** Jumps to a page at once. */
	public void scrollToPage(int page) {
		// With no children the min gives -1 and the max lifts it to 0.
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		scroller.forceFinished(true);
		scrollTo(page * getWidth(), 0);
		setPage(page);
	}

	/** Slides to a page. */
	public void snapToPage(int page) {
		page = Math.max(0, Math.min(page, getChildCount() - 1));
		if (getWidth() == 0) {
			// not laid out yet: a slide would run from 0 to 0; the layout puts the page in view
			scrollToPage(page);
			return;
		}
		int dx = page * getWidth() - getScrollX();
		// Duration is the distance plus 100 ms, capped at 600, e.g. dx 300 gives 400 ms.
		scroller.startScroll(getScrollX(), 0, dx, 0, Math.min(600, Math.abs(dx) + 100));
		// currentPage changes when the slide starts, so the listener hears before the slide ends.
		setPage(page);
		invalidate();
	}

	private void setPage(int page) {
		boolean changed = page != currentPage;
		currentPage = page;
		if (changed && listener != null) {
			listener.onIndexSelected(page);
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			// Asks for another frame, whose computeScroll moves one step further until the
			// Scroller finishes.
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!scrollEnabled) {
			return false;
		}
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			lastX = ev.getX();
			dragging = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - lastX) > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!scrollEnabled) {
			return false;
		}
		if (velocity == null) {
			velocity = VelocityTracker.obtain();
		}
		velocity.addMovement(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = ev.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			// Moving the finger left gives a positive dx, which scrolls toward later pages.
			int dx = (int) (lastX - ev.getX());
			lastX = ev.getX();
			int max = Math.max(0, (getChildCount() - 1) * getWidth());
			scrollTo(Math.max(0, Math.min(max, getScrollX() + dx)), 0);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			velocity.computeCurrentVelocity(1000);
			float vx = velocity.getXVelocity();
			// Beyond 600 px/s a fling moves one page. Otherwise the nearest page wins: width 1000
			// and scroll x 1600 gives (1600+500)/1000 = 2. Math.max guards against width 0, and
			// snapToPage clamps the result.
			int page = vx > 600 ? currentPage - 1 : vx < -600 ? currentPage + 1
					: (getScrollX() + getWidth() / 2) / Math.max(1, getWidth());
			snapToPage(page);
			velocity.recycle();
			velocity = null;
			break;
		default:
			break;
		}
		// Consumes every event so the rest of the gesture keeps arriving here.
		return true;
	}
}
