/*
 * Lays out a header child with a content child below it and moves both by scrolling this view
 * vertically between three stops: scroll 0, a positive stop and a negative stop derived from
 * scrollRange and anchorOffset. onInterceptTouchEvent decides when a vertical drag in the header
 * area or below it belongs to this view; onTouchEvent then feeds finger movement through
 * handleMove into moveBy, which clamps it to the stops. On release settleScroll picks a stop from
 * velocity and position, an animateTo method starts the Scroller, and computeScroll steps the
 * scroll every frame. state, previousState, lastScrollY and pendingSettle are shared by drags,
 * animations and setState, and ScrollListener receives the offset, the progress near the outer
 * stops and the final state.
 */
package com.cyvolio.cloud.web.sniff.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Scroller;

import com.cyvolio.cloud.R;

public class SniffResultLayout extends ViewGroup {
    /**
     * STATE_MIDDLE sits at scroll 0, STATE_DOWN at the positive stop (anchorOffset, or scrollRange
     * / 2 without an anchor) and STATE_UP at the negative stop (-(scrollRange / 2), less a further
     * scrollRange / 2 - anchorOffset with an anchor).
     */
    public final static int STATE_UP = 10;
    public final static int STATE_MIDDLE = 11;
    public final static int STATE_DOWN = 12;

    /**
     * A compile-time constant, which lets setState use it as a case label.
     */
    private final int upState = STATE_UP;
    private int state;

    private Scroller scroller;

    /* touch param */
    private int lastTouchY;

    /**
     * Marks that no pointer drives the drag; every release sets it.
     */
    private final int invalidPointerId = -10;
    private int activePointerId;
    //implements Velocity control
    private VelocityTracker velocityTracker;

    /**
     * onOffsetChanged fires on every scroll change; the progress callbacks come from scrollBy, so
     * drags and animations send them but scrollTo jumps do not; onStateChanged follows an
     * animation that set pendingSettle.
     */
    public interface ScrollListener {
        void onOffsetChanged(float offset);
        void onTopProgress(float progress);
        void onBottomProgress(float progress);
        void onStateChanged(int currentState, int lastState);
    }

    private ScrollListener scrollListener;

    private final int scrollDuration = 800;
    /**
     * Last progress values sent from scrollBy, kept so a final 1 can be sent once the scroll
     * leaves a progress zone.
     */
    float topProgress = 0, bottomProgress = 0;
    /**
     * Lowest release speed, in pixels per millisecond, the animateTo methods use; sensitivity
     * multiplies their durations.
     */
    private final float minVelocity = 2.5f;
    private final int sensitivity = 2;
    /**
     * A non-zero anchorOffset is both the header's layout top and the positive stop; bottomMargin
     * is taken off scrollRange.
     */
    private int anchorOffset, bottomMargin;
    /**
     * Set in onLayout; on a slow release, scroll above upperSnap or below lowerSnap settles at the
     * outer stops.
     */
    private int upperSnap, lowerSnap, scrollRange;
    private int previousState, firstChildHeight;

    /**
     * True once this view has claimed a drag, so onTouchEvent keeps handling events even outside
     * the header area.
     */
    private boolean dragging = false;
    /**
     * Asks computeScroll to report onStateChanged once the running animation ends.
     */
    private boolean pendingSettle = false;

    /**
     * Id of a ListView inside the second child for isChildScrolled; -1 falls back to the second
     * child's own scroll.
     */
    private int listViewId = -1;

    public int getListViewId() {
        return listViewId;
    }

    public void setListViewId(int id) {
        listViewId = id;
    }

    public SniffResultLayout(Context context) {
        this(context, null);
    }

    public SniffResultLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BLContainer);
        anchorOffset = a.getDimensionPixelOffset(R.styleable.BLContainer_anchorOffset, 0);
        bottomMargin = a.getDimensionPixelOffset(R.styleable.BLContainer_bottomMargin, 0);
        // Only the state value is stored; the scroll stays at 0 until setState or a drag moves it.
        state = a.getInt(R.styleable.BLContainer_containerState, STATE_MIDDLE);
        a.recycle();
    }

    /**
     * Scroll position at the previous animation frame; each animation start sets it to the start
     * position so computeScroll can scroll by differences and track the Scroller exactly.
     */
    int lastScrollY;

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            /*
             * Scroll by the distance moved since the last frame,
             * then record the new scroll position.
             */
            scrollBy(0, scroller.getCurrY() - lastScrollY);
            lastScrollY = getScrollY();
            postInvalidate();
        } else if (pendingSettle) {
            pendingSettle = false;
            // The reported state comes from the sign of the final Scroller position, not from the
            // state field.
            if (scroller.getCurrY() > 0) {
                if (scrollListener != null) {
                    scrollListener.onStateChanged(STATE_DOWN, previousState);
                }
            } else if (scroller.getCurrY() < 0) {
                if (scrollListener != null) {
                    scrollListener.onStateChanged(upState, previousState);
                }
            } else {
                if (scrollListener != null) {
                    scrollListener.onStateChanged(STATE_MIDDLE, previousState);
                }
            }

            lastScrollY = 0;
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Example: anchorOffset 400, scrollRange 1400, header 200 give downScrollRange 800; t
            // = 200 reports -0.5 and t = -400 reports 0.5.
            int anchor = (anchorOffset == 0 ? scrollRange - firstChildHeight : anchorOffset);
            int downScrollRange = scrollRange - anchor - firstChildHeight;
            // A positive scroll is reported as a negative fraction of the anchor. A negative
            // scroll is reported as a positive fraction of the span left below the anchor and
            // first child.
            if (t > 0) scrollListener.onOffsetChanged(-(float) t / anchor);
            else if (t < 0) scrollListener.onOffsetChanged(-(float) t  / downScrollRange);
            else scrollListener.onOffsetChanged(0);
        }
    }

    @Override
    public void scrollBy(int x, int y) {
        super.scrollBy(x, y);
        float scrollY = getScrollY();
        // scrollTo does not pass through here, so non-animated setState and reset send no
        // progress.
        if (scrollListener != null && y != 0) {
            // Without an anchor each progress zone is the last firstChildHeight pixels before the
            // stop at plus or minus threshold, falling from 1 at its edge to 0 at the stop; e.g.
            // threshold 700, header 200, scrollY 600 gives 0.5.
            int threshold = scrollRange / 2;
            if (anchorOffset == 0) {
                if (scrollY > threshold - firstChildHeight) {
                    topProgress = (threshold - scrollY) / (float) firstChildHeight;
                    if (topProgress >= 0) scrollListener.onTopProgress(topProgress);
                } else if (scrollY < -(threshold - firstChildHeight)) {
                    bottomProgress = (threshold + scrollY) / (float) firstChildHeight;
                    if (bottomProgress >= 0) scrollListener.onBottomProgress(bottomProgress);
                } else if (topProgress != 0 && topProgress != 1) {
                    topProgress = 1;
                    scrollListener.onTopProgress(topProgress);
                } else if (bottomProgress != 0 && bottomProgress != 1) {
                    bottomProgress = 1;
                    scrollListener.onBottomProgress(bottomProgress);
                }
            } else {
                if (scrollY > anchorOffset - firstChildHeight) {  //刚过锚点就要回调,不等反弹回来再回调
                    topProgress = (anchorOffset - scrollY) / (float) firstChildHeight;
                    if (topProgress >= 0) scrollListener.onTopProgress(topProgress);
                } else if (scrollY < -(threshold - anchorOffset + threshold - firstChildHeight)) {
                    bottomProgress = (threshold + (threshold - anchorOffset) + scrollY) / (float) firstChildHeight;
                    if (bottomProgress >= 0) scrollListener.onBottomProgress(bottomProgress);
                } else if (topProgress != 0 && topProgress != 1) {   //往回拉的时候要回调1,而不是一片空白
                    topProgress = 1;
                    scrollListener.onTopProgress(topProgress);
                } else if (bottomProgress != 0 && bottomProgress != 1) {
                    bottomProgress = 1;
                    scrollListener.onBottomProgress(bottomProgress);
                }
            }
        }
    }

    /**
     * A release faster than 0.1 px/ms moves one state in its direction, a finger moving down
     * toward STATE_UP and one moving up toward STATE_DOWN. A slower release, or a fling toward the
     * state already held, picks by position: above upperSnap goes to the positive stop, below
     * lowerSnap to the negative one, anything else to the middle. The tracker must still hold this
     * gesture's moves, so callers clear it only afterwards.
     */
    private void settleScroll() {
        int scrollY = getScrollY();
        int upSnap = upperSnap;
        int downSnap = lowerSnap;

        velocityTracker.computeCurrentVelocity(1); // Unit: pixels per millisecond
        float yVelocity = velocityTracker.getYVelocity();
        if (Math.abs(yVelocity) > 0.1) {
            if (state == upState && yVelocity < 0) {
                animateToMiddle(yVelocity);
                return;
            } else if (state == STATE_MIDDLE && yVelocity < 0) {
                animateToDown(yVelocity);
                return;
            } else if (state == STATE_MIDDLE && yVelocity > 0) {
                animateToUp(yVelocity);
                return;
            } else if (state == STATE_DOWN && yVelocity > 0) {
                animateToMiddle(yVelocity);
                return;
            }
        }

        // Example: height 1600 without anchor gives upperSnap 400, so a slow release at scrollY
        // 450 settles at the positive stop.
        if (scrollY > upSnap)
        {
            animateToDown(yVelocity);
        } else if (scrollY < downSnap)
        {
            animateToUp(yVelocity);
        } else if (scrollY > 0)
        {
            animateToMiddle(yVelocity);
        } else
        {
            /* for sum of junction of UP state and MIDDLE state */
            state = STATE_MIDDLE;
            animateToMiddle(yVelocity);
        }
    }

    //从上面进
    private void animateToDown(float yVelocity) {
        // Slow releases are raised to minVelocity; the sign does not matter because only the
        // absolute ratio is used.
        if (Math.abs(yVelocity) < minVelocity) yVelocity = minVelocity;

        int startY = getScrollY();
        int dy;

        if (anchorOffset == 0)
            dy = (scrollRange / 2) - startY;
        else
            dy = anchorOffset - startY;

        // Both fields change at the start, so getState already returns the destination while
        // computeScroll later reports the pair.
        previousState = state;
        state = STATE_DOWN;
        // Matches the Scroller's start so the first computeScroll step is relative to the current
        // position.
        lastScrollY = startY;
        // Example: startY 100 to stop 400 at 2.5 px/ms gives (int)(300 / 2.5) * 2 = 240 ms; faster
        // releases finish sooner.
        int duration = (int) Math.abs(dy / yVelocity) * sensitivity;
        scroller.startScroll(0, startY, 0, dy, duration);
        invalidate();
    }

    //从下面进
    private void animateToUp(float yVelocity) {
        if (Math.abs(yVelocity) < minVelocity) {
            yVelocity = minVelocity;
        }
        int startY = getScrollY();

        int dy;
        previousState = state;
        state = upState;
        if (anchorOffset == 0)
            dy = -(scrollRange / 2) - startY;
        else
            dy = -(scrollRange / 2) - (scrollRange / 2 - anchorOffset) - startY;
        lastScrollY = startY;
        int duration = (int) Math.abs(dy / yVelocity) * sensitivity;
        scroller.startScroll(0, startY, 0, dy, duration);
        invalidate();
    }

    private void animateToMiddle(float yVelocity) {
        if (Math.abs(yVelocity) < minVelocity) {
            yVelocity = minVelocity;
        }
        int startY = getScrollY();
        previousState = state;
        state = STATE_MIDDLE;
        // Middle is scroll 0, so the distance is the current position negated.
        int dy = -startY;
        lastScrollY = startY;
        int duration = (int) Math.abs(dy / yVelocity) * sensitivity;
        scroller.startScroll(0, startY, 0, dy, duration);
        invalidate();
    }

    public void setAnchorOffset(int offset) {
        anchorOffset = offset;
        invalidate();
    }

    /**
     * Records the transition and moves to the stop for newState, animating over scrollDuration ms
     * or jumping with scrollTo. Only the animated path sets pendingSettle and so ends in
     * onStateChanged; a value other than the three states is stored without moving.
     */
    public void setState(int newState, boolean animate) {
        previousState = state;
        state = newState;
        // computeScroll steps by differences from this value, matching the Scroller's start
        // position.
        lastScrollY = getScrollY();
        switch (newState) {
            case upState:
                if (animate) {
                    pendingSettle = true;
                    if (anchorOffset == 0)
                        scroller.startScroll(0, getScrollY(), 0, - lastScrollY - scrollRange / 2, scrollDuration);
                    else
                        scroller.startScroll(0, getScrollY(), 0, - lastScrollY - scrollRange / 2 - (scrollRange / 2 - anchorOffset), scrollDuration);
                } else {
                    if (anchorOffset == 0)
                        scrollTo(0, - scrollRange / 2);
                    else
                        scrollTo(0, - scrollRange / 2 - (scrollRange / 2 - anchorOffset));
                }
                break;
            case STATE_MIDDLE:
                if (animate) {
                    pendingSettle = true;
                    scroller.startScroll(0, getScrollY(), 0, - getScrollY(), scrollDuration);
                } else {
                    scrollTo(0, 0);
                }
                break;
            case STATE_DOWN:
                if (animate) {
                    pendingSettle = true;
                    if (anchorOffset == 0)
                        scroller.startScroll(0, getScrollY(), 0, - lastScrollY + scrollRange / 2, scrollDuration);
                    else
                        scroller.startScroll(0, getScrollY(), 0, - lastScrollY + anchorOffset, scrollDuration);
                } else {
                    scrollTo(0, anchorOffset == 0 ? scrollRange / 2 : anchorOffset);
                }
                break;
        }
        invalidate();
    }

    public void setScrollListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    /**
     * Jumps to 0 with scrollTo, so of the listener's callbacks only onOffsetChanged fires.
     */
    public void reset() {
        scrollTo(0, 0);
        previousState = STATE_MIDDLE;
        state = STATE_MIDDLE;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int count = getChildCount();
        // More than two children is rejected; with two, the header is measured freely and the
        // content child gets exactly the remaining height, e.g. 1600 - 200 = 1400; this view
        // always takes the spec sizes.
        if (count > 2) {
            throw new UnsupportedOperationException("child count incorrect!");
        } else if (count == 2) {
            View v = getChildAt(0);
            measureChild(v, widthMeasureSpec, heightMeasureSpec);
            int top = v.getMeasuredHeight();
            v = getChildAt(1);
            int availableHeight = MeasureSpec.getSize(heightMeasureSpec) - top;
            int measureSpec = MeasureSpec.makeMeasureSpec(availableHeight, MeasureSpec.EXACTLY);
            measureChild(v, widthMeasureSpec, measureSpec);
        }
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

    /**
     * Tells whether the content child has scrolled away from its top: for a ListView found by
     * listViewId, a first visible position above 0 or a first row starting above its top padding,
     * otherwise the child's own scrollY above 0. onInterceptTouchEvent takes a downward drag below
     * the header only while this is false.
     */
    private boolean isChildScrolled() {
        View child = getChildAt(1);
        ListView listView = null;
        if (listViewId != -1)
            listView = (ListView) child.findViewById(listViewId);
        boolean scrolled = true;
        if (listView != null) {
            scrolled = listView.getFirstVisiblePosition() > 0;
            if (! scrolled && getChildCount() > 0) {
                View firstChild = listView.getChildAt(0);
                if (firstChild != null) {
                    scrolled = firstChild.getTop() < listView.getPaddingTop();
                }
            }
        } else {
            scrolled = (child.getScrollY() > 0);
        }

        return scrolled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();

        if (action == MotionEvent.ACTION_MOVE && dragging) {
            // We've captured the event stream and told all children to pretend it never happened.
            // Just pass this to onTouchEvent as normal.
            return true;
        }
        // At STATE_DOWN, touches in the top rows up to the header's measured height are left to
        // the children.
        if (state == STATE_DOWN && isTouchOnChild(ev) && !isTouchBelowHeader(ev)) return false;

        int scrollY = getScrollY();
        int stopAt = anchorOffset == 0 ? scrollRange / 2 : anchorOffset;
        // At the positive stop, a move below the header is taken only when the finger goes down
        // more than 5 px and the content child is at its top, so the child keeps its own
        // scrolling. The distance uses this event's first historical sample when there is one,
        // else lastTouchY; e.g. 310 after 300 gives 10.
        if (scrollY == stopAt && isTouchBelowHeader(ev) && action == MotionEvent.ACTION_MOVE) {
            int historySize = ev.getHistorySize();
            int hisDistance;

            hisDistance = (int) (ev.getY() -lastTouchY);
            Log.d("SniffResult", "onInterceptTouchEvent hisSize: " + historySize + " hisDis: " + hisDistance);
            if (historySize > 0) {
                hisDistance = (int) (ev.getY() - (int) ev.getHistoricalY(0));
                return hisDistance > 5 && !isChildScrolled();
            } else if (hisDistance > 5) {
                return !isChildScrolled();
            } else return false;
        }
        boolean intercept = false;
        switch (action) {
            //down保证,不会出现两指事件先拦截后再到childView的状况
            case MotionEvent.ACTION_DOWN: {
                Log.d("SniffResult", "onInterceptTouchEvent ACTION_DOWN: ");
                // Remember where the motion event started
                if (isTouchOnChild(ev)) {
                    // A touch during an animation stops it where it is and claims the gesture at
                    // once.
                    if (! scroller.isFinished()) {
                        scroller.forceFinished(true);
                        return true;
                    } else {
                        // lastTouchY is only set for touches in the header area, so later
                        // distances count from there.
                        activePointerId = ev.getPointerId(0);

                        lastTouchY = (int) ev.getY();
                    }
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                Log.d("SniffResult", "onInterceptTouchEvent ACTION_MOVE: ");
                int dy = Math.abs((int) (ev.getY() - lastTouchY));

                Log.d("SniffResult", "onInterceptTouchEvent ACTION_MOVE X: " + ev.getX() + " Y: " + ev.getY() + " slop:" + dy);

                // More than 10 px from lastTouchY in the header area starts a drag; dragging then
                // makes later moves intercept straight away.
                if (isTouchOnChild(ev) && (dy > 10)) {
                    dragging = true;
                    intercept = true;
                } else {
                    dragging = false;
                }
            }
            break;
            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = ev.getActionIndex();
                // A second finger is adopted only when no pointer is tracked.
                if (isTouchOnChild(ev) && activePointerId == invalidPointerId) {
                    activePointerId = ev.getPointerId(index);

                    lastTouchY = (int) ev.getY();
                }
            }
            break;
            case MotionEvent.ACTION_UP: {
                activePointerId = invalidPointerId;
                // A dragged gesture is claimed at release so onTouchEvent can settle it.
                if (dragging)
                    intercept = true;
            }
            break;
        }

        Log.d("SniffResult", "intercept:" + intercept);
        return intercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        Log.d("SniffResult", "onTouchEvent(MotionEvent) getActionMasked " + ev.getActionMasked()
                + " getX " + ev.getX() + " getY " + ev.getY());

        int hisSize = ev.getHistorySize();
        for (int i = 0; i < hisSize; i++) {
            Log.d("SniffResult", "i " + i + " getHistoricalX " + ev.getHistoricalX(i) + " getHistoricalY " + ev.getHistoricalY(i));
        }

        // Events are handled while in the header area or during a drag; true keeps the rest of the
        // gesture here, false lets it fall through.
        if (isTouchOnChild(ev) || dragging) {
            int actionMask = ev.getAction() & MotionEvent.ACTION_MASK;
            switch (actionMask) {
                case MotionEvent.ACTION_POINTER_DOWN: {
                    if (activePointerId == invalidPointerId) {
                        if (! scroller.isFinished()) {
                            scroller.forceFinished(true);
                        }
                        final int index = ev.getActionIndex();
                        activePointerId = ev.getPointerId(index);
                        lastTouchY = (int) ev.getY();
                    }
                }
                break;
                case MotionEvent.ACTION_POINTER_UP:  {
                    if (activePointerId != invalidPointerId) {
                        final int pointerIndex = ev.getActionIndex();
                        final int pointerId = ev.getPointerId(pointerIndex);
                        if (pointerId != activePointerId)
                            break;
                        // Only the active pointer's release settles; pendingSettle is set before
                        // settleScroll so the animation ends with onStateChanged, and the tracker
                        // is cleared only after settleScroll has read it.
                        pendingSettle = true;
                        dragging = false;
                        settleScroll();
                        velocityTracker.clear();
                        activePointerId = invalidPointerId;
                    }
                }
                break;
                case MotionEvent.ACTION_DOWN:
                    lastTouchY = (int) ev.getY();
                    activePointerId = ev.getPointerId(0);
                    break;
                case MotionEvent.ACTION_MOVE:
                    dragging = true;
                    handleMove(ev);
                    // Only move events feed the tracker that settleScroll reads on release.
                    velocityTracker.addMovement(ev);
                    break;
                case MotionEvent.ACTION_UP:
                    pendingSettle = true;
                    dragging = false;
                    settleScroll();
                    velocityTracker.clear();
                    activePointerId = invalidPointerId;
                    break;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Touch handling uses this tracker, so it relies on the view being attached; detaching
        // recycles it.
        velocityTracker = VelocityTracker.obtain();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        velocityTracker.recycle();
    }

    //！说明：slide弹起的时候,触摸点是DOWN状态的,但getHistorySize=0, 只能是getY或getX
    private void handleMove(MotionEvent ev) {
        int hisSize = ev.getHistorySize();
        int upY, dy;
        if (hisSize == 0) {
            upY = (int) ev.getY();
            dy = lastTouchY - upY;
            lastTouchY = upY;   //lastTouchY 是上一个y 坐标
            moveBy(dy);
        } else {
            for (int i = 0; i < hisSize; i++) {
                upY = (int) ev.getHistoricalY(i);
                dy = lastTouchY - upY;
                lastTouchY = upY;
                moveBy(dy);
            }
        }
    }

    /**
     * True for x strictly inside this view's width and y beyond the header's measured height, a
     * fixed line in view coordinates that matches the header's bottom only when the header is at
     * the top.
     */
    private boolean isTouchBelowHeader(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        View v = getChildAt(0);
        return x > 0 && x < getMeasuredWidth() && y > v.getMeasuredHeight();
    }

    /**
     * True for x between 0 and the header's right edge and y below the header's current top, its
     * layout top minus scrollY; e.g. top 400 at scrollY 100 accepts y greater than 300.
     */
    private boolean isTouchOnChild(MotionEvent ev) {
        View v = getChildAt(0);
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        return x > 0 && x < v.getRight() && y > v.getTop() - getScrollY();
    }

    /**
     * The content child spans from the header's bottom to top + b, which is b minus the header
     * height tall. Snaps and scrollRange are set on the first layout with a header and kept while
     * all three are non-zero. Example without anchor, height 1600, header 200, bottomMargin 0:
     * header top 700, upperSnap 400, lowerSnap -400, scrollRange 1400, stops at 700 and -700,
     * bringing the header to the top and to the bottom.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        /*
         * 锚点: anchorOffset 为 0 表示不用锚点,第一个子 View 居中摆放.
         */
        int childBottom = 0;
        int top = 0;
        //layout first child
        View v = getChildAt(0);
        if (v != null) {
            int childHeight = v.getMeasuredHeight();
            if (anchorOffset != 0)
                top = anchorOffset;
            else
                top = (b - t - childHeight) / 2;
            v.layout(l, top, r, top + childHeight);
            childBottom = top + childHeight;

            //设置初始参数
            if (upperSnap == 0 || lowerSnap == 0 || scrollRange == 0) {
                if (anchorOffset == 0) {
                    upperSnap = (b - t) / 4;
                    lowerSnap = - upperSnap;
                } else {
                    // With an anchor, upperSnap is half the anchor and lowerSnap the anchor less
                    // half the height, e.g. anchor 400 and height 1600 give 200 and -400.
                    upperSnap = anchorOffset / 2;
                    //lowerSnap 中点减一半就是下半区;
                    lowerSnap = - (b - t) / 2 + anchorOffset;
                }
                scrollRange = getMeasuredHeight() - childHeight - bottomMargin;
                firstChildHeight = v.getMeasuredHeight();
            }
        }
        //layout second child
        if (getChildCount() == 2 && childBottom != 0) {
            v = getChildAt(1);
            if (v != null)  v.layout(l, childBottom, r, top + b);
        }
    }

    /**
     * Clamps dy so the scroll stays between the negative and positive stops; e.g. with anchor 400
     * at scrollY 390, dy 30 becomes 10.
     */
    private void moveBy(int dy) {
        if (anchorOffset == 0) {  //没有动刻度
            if (getScrollY() + dy > (scrollRange / 2))
                dy = (scrollRange / 2) - getScrollY();
            else if (getScrollY() + dy < - (scrollRange / 2))
                dy = - (scrollRange / 2) - getScrollY();
        } else {
            if (getScrollY() + dy > anchorOffset)
                dy = anchorOffset - getScrollY();
            else if (getScrollY() + dy < - (scrollRange / 2) - (scrollRange / 2 - anchorOffset))
                dy = - (scrollRange / 2) - (scrollRange / 2 - anchorOffset) - getScrollY();
        }
        scrollBy(0, dy);
    }

    /**
     * Returns the destination state, since the animateTo methods and setState assign it when a
     * move starts, not when it ends.
     */
    public int getState() {
        return state;
    }
}
