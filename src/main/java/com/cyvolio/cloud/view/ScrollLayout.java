/*
 * Pages its children horizontally, giving each visible child one view width and scrolling so one
 * page shows at a time. A drag moves the content directly; on release the velocity either flips
 * one page or snaps to the nearest one, and snapToScreen starts a Scroller animation that
 * computeScroll advances frame by frame. The listener gets onScrollStart when a drag first moves
 * or a snap begins and onScreenChanged when a snap ends, both with the String tag of the child at
 * curScreen, and can veto move interception through onInterceptTouch.
 */
package com.cyvolio.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class ScrollLayout extends ViewGroup {
	public interface OnScreenChangeListener {
		public void onScrollStart(String tag);

		public boolean onInterceptTouch(MotionEvent event);

		public void onScreenChanged(String tag);
	}

	private int defaultScreen = 0;
	private int touchSlop;
	private float lastX;
	private float lastY;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	int curScreen;
	private CircleFlowIndicator flowIndicator;
	private int touchState = TOUCH_STATE_REST;
	private VelocityTracker velocityTracker;
	private Scroller scroller;
	OnScreenChangeListener listener;
	private boolean listenerPending = false;
	private int gap = 0;
	private boolean verticalMove = false;
	private boolean settled = true;
	boolean moving = false;
	private float offsetX = 0;

	public CircleFlowIndicator getmIndicator() {
		return flowIndicator;
	}

	public void setFlowIndicator(CircleFlowIndicator flowIndicator) {
		this.flowIndicator = flowIndicator;
		flowIndicator.setViewFlow(ScrollLayout.this);
	}

	public OnScreenChangeListener getListener() {
		return listener;
	}

	public void setListener(OnScreenChangeListener listener) {
		this.listener = listener;
	}

	public int getmCurScreen() {
		return curScreen;
	}

	public void setmCurScreen(int currentScreen) {
		this.curScreen = currentScreen;
	}

	public ScrollLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context);
		curScreen = defaultScreen;
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		final int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				// Every page takes the full layout width and is inset by gap on each side; gone
				// children take no page.
				final int childWidth = getMeasuredWidth();
				childView.layout(childLeft + gap, 0 + gap, childLeft
						+ childWidth - gap, childView.getMeasuredHeight() - gap);
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (flowIndicator != null) {
			flowIndicator.onScrolled(l, t, oldl, oldt);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int width = MeasureSpec.getSize(widthMeasureSpec);
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Reapplies the page offset after each measure, so page 2 at a width of 480 scrolls to
		// 960.
		scrollTo(curScreen * width, 0);
	}

	public void snapToNearest() {
		int screenWidth = getWidth();
		int scrollX = getScrollX();
		// Adding half a width rounds to the nearest page: with width 480, scrollX 250 gives
		// (250+240)/480 = 1 and scrollX 230 gives 0; a width of 0 would divide by zero.
		int n = (scrollX + screenWidth / 2) / screenWidth;
		snapToScreen(n);
	}

	public void snapToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		// When the layout is already at the target page, no animation starts and no listener is
		// called.
		if (getScrollX() != (whichScreen * getWidth())) {
			if (listener != null) {
				// This reports the page being left, since curScreen changes only below; child tags
				// must be Strings or null for this cast.
				listener.onScrollStart((String) getChildAt(
						ScrollLayout.this.curScreen).getTag());
				listenerPending = false;
			}
			final int delta = whichScreen * getWidth() - getScrollX();
			// The duration is 2 ms per pixel, so a 480 px move takes 960 ms.
			scroller.startScroll(getScrollX(), 0, delta, 0,
					Math.abs(delta) * 2);
			curScreen = whichScreen;
			invalidate();
		}
	}

	/**
	 * Jumps with no animation and no listener calls, since the Scroller is not used and settled
	 * stays unchanged.
	 */
	public void setToScreen(int whichScreen) {
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		curScreen = whichScreen;
		scrollTo(whichScreen * getWidth(), 0);
	}

	public int getCurScreen() {
		return curScreen;
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
			// settled records that an animation ran, so onScreenChanged is sent once when the
			// Scroller finishes.
			settled = false;
		} else if (!settled) {
			if (listener != null) {
				listener.onScreenChanged((String) getChildAt(
						ScrollLayout.this.curScreen).getTag());
			}
			settled = true;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercept = false;
		final int action = ev.getAction();
		if ((action == MotionEvent.ACTION_MOVE)
				&& (touchState != TOUCH_STATE_REST)) {
			return true;
		}
		final float x = ev.getX();
		final float y = ev.getY();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			verticalMove = false;
			listenerPending = true;
			lastX = x;
			lastY = y;
			// A touch that lands while a snap is still animating is taken at once, so the moving
			// page can be caught.
			touchState = scroller.isFinished() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;
			break;
		case MotionEvent.ACTION_MOVE:
			// When the listener refuses, the reference point follows the finger, so a later
			// accepted move is measured from here.
			if(this.listener != null && !this.listener.onInterceptTouch(ev)){
				 lastX = x;
                 lastY = y;
                 break;
			}
			final float dx = Math.abs(x - lastX);
			final float dy = Math.abs(y - lastY);
			// Mostly vertical movement is left to the child, and verticalMove later keeps a fling
			// from changing pages.
			if (dx < dy) {
				verticalMove = true;
				lastX = x;
				lastY = y;
				return false;
			}
			// lastX is not updated below the slop, so dx keeps growing from the down point until
			// it passes touchSlop.
			if (dx > touchSlop) {
				touchState = TOUCH_STATE_SCROLLING;
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			moving = false;
			listenerPending = true;
			touchState = TOUCH_STATE_REST;
			break;
		}
		intercept = touchState != TOUCH_STATE_REST;
		return intercept;
	}

	public boolean onTouchEvent(MotionEvent event) {
		if (event.getPointerCount() > 1) {
			return false;
		}
		if (getChildCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		final int action = event.getAction();
		final float x = event.getX();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			lastX = x;
			// abortAnimation leaves the Scroller finished, so this state is always at rest.
			touchState = scroller.isFinished() ? TOUCH_STATE_REST
					: TOUCH_STATE_SCROLLING;
			listenerPending = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!moving) {
				boolean xMoved = (int) Math.abs(x - lastX) > touchSlop;
				if (xMoved) {
					touchState = TOUCH_STATE_SCROLLING;
				}
				if (touchState == TOUCH_STATE_SCROLLING) {
					int deltaX = (int) (lastX - x);
					lastX = x;
					int scrollX = getScrollX();
					if (deltaX < 0) {
						if (scrollX > 0) {
							// A positive deltaX means the finger moved left; scrolling back stops
							// at 0, so scrollX 30 with deltaX -50 scrolls by -30.
							scrollBy(Math.max(-scrollX, deltaX), 0);
						}
					} else if (deltaX > 0) {
						// With three 480 px pages, no gap and scrollX 900, the room left is 1440 -
						// 900 - 480 = 60.
						final int availableToScroll = getChildAt(
								getChildCount() - 1).getRight()
								- scrollX - getWidth();
						if (availableToScroll > 0) {
							scrollBy(Math.min(availableToScroll, deltaX), 0);
						}
					}
					if (listenerPending && listener != null) {
						listener.onScrollStart((String) getChildAt(
								ScrollLayout.this.curScreen).getTag());
						listenerPending = false;
					}
					return true;
				} else
					break;
			} else {
				return false;
			}
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			break;
		case MotionEvent.ACTION_UP:
			moving = false;
			if (touchState == TOUCH_STATE_SCROLLING) {
				final VelocityTracker velocityTracker = this.velocityTracker;
				// A unit of 1000 gives pixels per second, and a positive value means the finger
				// moved right, toward the previous page.
				velocityTracker.computeCurrentVelocity(1000);
				int velocityX = (int) velocityTracker.getXVelocity();
				final int SNAP_VELOCITY = 600;
				// Past 600 px/s a fling moves one page if one exists that way and the gesture was
				// not marked vertical; otherwise the nearest page wins.
				if (!verticalMove && (velocityX > SNAP_VELOCITY) && (curScreen > 0)) {
					if (!verticalMove)
						snapToScreen(curScreen - 1);
				} else if (!verticalMove && (velocityX < -SNAP_VELOCITY)
						&& (curScreen < getChildCount() - 1)) {
					if (!verticalMove)
						snapToScreen(curScreen + 1);
				} else {
					snapToNearest();
				}
				if (this.velocityTracker != null) {
					this.velocityTracker.recycle();
					this.velocityTracker = null;
				}
			}
			touchState = TOUCH_STATE_REST;
			break;
		}
		return true;
	}

}
