/*
 * A ScrollView that adds a collapsible header region and pull-down-to-refresh. The scroll offset
 * range marks the closed position. Between 0 and range the header is partly shown, and on release
 * the view animates open (0) or closed (range) through ObjectAnimators that drive setT. While the
 * content is at the top, a downward drag moves it above the top by a fifth of the finger distance
 * and reports refresh readiness. Touch state is reset on DOWN in onInterceptTouchEvent and read in
 * onTouchEvent.
 */
package com.cyvolio.cloud.homepage.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ScrollView;

import com.cyvolio.cloud.device.DeviceInfo;
import com.cyvolio.cloud.util.Logger;

public class PullLayout extends ScrollView {
    /**
     * 记录手指上一次的横坐标。
     */
    private float xLast;

    /**
     * 记录手指上一次的纵坐标。
     */
    private float yLast;
    
	/**
	 * 手指在横坐标方向上的移动距离
	 */
	private float xDistance;
	
	/**
	 * 手指在纵坐标方向上的移动距离
	 */
	private float yDistance;
    private boolean isChangeDistance = false;
	
    /**
     * Set while the pull is past the upper threshold; a release in this state fires onRefresh.
     */
    private boolean isTriggerRefresh = false;
    /**
     * detalY at the first move of a pull, the baseline for the thresholds; -1 means not yet set.
     */
    private float lastTriggerY = -1;
	/**
	 * Finger y that the pull distance is measured from: set on DOWN and kept under the finger
	 * while the content is not at the top.
	 */
	private float lastY = -1;
	private float detalY = -1;
	
	/**
	 * Once set, onTouchEvent drops every event until a DOWN clears it in onInterceptTouchEvent.
	 */
	private boolean isActionCancel;
	
	public static enum Status {Open,Close};
	
	/**
	 * Scroll offset of the closed position; smaller offsets show part of the header.
	 */
	private int range;
	
	/**
	 * Status
	 */
	Status status;
	
	/**
	 * 刷新监听
	 */
	private RefreshListener refreshListener;
	
	/**
	 * 此视图位置监听
	 */
	private ScrollAnimateListener animateListener;
	
	/**
	 * 此视图scroll监听
	 */
	OnScrollListener onScrollListener;
	
	int lastScrollY;
	
	/**
	 * True while a finger is down; when false, onScrollChanged snaps any offset at or above the
	 * header edge back to range.
	 */
	boolean isTouchOrRunning;
	
	private  ObjectAnimator animator;
	
	private Context mContext;
	public PullLayout(Context context) {
		super(context);
		mContext = context;
	}

	public PullLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public PullLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		this.setVerticalScrollBarEnabled(false);
	}
	
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// Returning 0 stops ScrollView from scrolling to bring a focused child's rectangle into
		// view.
		return 0;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev){
		boolean intercept = false;
		switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
        	xDistance = yDistance = 0f;
        	isChangeDistance = false;
            xLast = ev.getX();
            yLast = ev.getY();
            break;
        case MotionEvent.ACTION_MOVE:
        	isChangeDistance = true;
            final float curX = ev.getX();
            final float curY = ev.getY();
            xDistance += Math.abs(curX - xLast);
            yDistance += Math.abs(curY - yLast);
            xLast = curX;
            yLast = curY;
            // Horizontal travel so far exceeds vertical, so the event is not intercepted and the
            // base ScrollView never sees it, which leaves horizontal gestures to children.
            if(xDistance>yDistance)
                return intercept;
		}
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			
			// A new gesture clears pull and cancel state here because onTouchEvent may not receive
			// the DOWN when a child handles it.
			isTriggerRefresh = false;
			lastTriggerY = -1;
			
			isActionCancel = false;
			isTouchOrRunning = true;
			lastY = ev.getY();
			break;
		default:
			break;
		}
		
		
		intercept = super.onInterceptTouchEvent(ev);
		
		return intercept;
	}
		
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean ret = false;
		
		// The scroll offset is reported at the start of every touch event, before any cancel
		// check.
		if(onScrollListener != null){
			lastScrollY = getScrollY();
			
			onScrollListener.onScroll(lastScrollY);
		}
			
		// While an open, close or reset animation runs, the event is rewritten as UP and flagged
		// as cancelled; the check below then returns false, so touches are dropped until a new
		// DOWN.
		if (animator != null && animator.isRunning()) {
		    ev.setAction(MotionEvent.ACTION_UP);
		    isActionCancel = true;
		}

		if (isActionCancel && ev.getAction() != MotionEvent.ACTION_DOWN) {
			return ret;
		}

		// A second pointer while the header is partly shown ends the gesture: the event becomes UP
		// and goes through the release branch below, and later events are dropped.
		if (ev.getActionIndex() != 0 && this.getScrollY() < range) {
			ev.setAction(MotionEvent.ACTION_UP);
            isActionCancel = true;
		}
		
		switch (ev.getAction()) {
		case MotionEvent.ACTION_UP:
			handler.sendMessageDelayed(handler.obtainMessage(), 20);
			
			isTouchOrRunning = false;
			if (isTriggerRefresh && refreshListener != null) {
				// 松手触发刷新
				refreshListener.onRefresh();
			} 
			
			isTriggerRefresh = false;
			lastTriggerY = -1;
			
			// Release inside the header zone. After a pull (detalY nonzero) the pull offset
			// animates back to 0; otherwise the position picks the target, e.g. with range 400 it
			// opens below 100, closes above 300 and toggles in between. The event is consumed.
			if(getScrollY() < range){
				if(detalY != 0){
					reset();
				}
				else if(getScrollY() < range/4){ 
					Logger.log("PullLayout", "open()");
					open();
				}else if(getScrollY() > range*3/4){
					Logger.log("PullLayout", "close()");
					close();
				}else{
					Logger.log("PullLayout", "toggle()");
					toggle();
				}
				
				return !ret;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			
			isTouchOrRunning = true;
			
			// Not at the top, so this is ordinary scrolling: the pull is zeroed and lastY follows
			// the finger, so a later pull is measured from where the top was reached.
			if (this.getScrollY() != 0) {
				detalY = 0;
				lastY = ev.getY();
				break;
			}
			
			detalY = ev.getY() - lastY;
			if (lastTriggerY == -1) {
				lastTriggerY = detalY;
			}
			
			if (detalY > 0) {
				// Pull beyond the first move as a fraction of screen height, e.g. 400 px on a 1920
				// px screen gives about 0.21, ready. Below 0.05 (96 px) cancels, and in between
				// the state is kept. Both callbacks fire on every such move, not only when
				// crossing.
				double deltar = (detalY - lastTriggerY) / DeviceInfo.getScreenHeight();

				if (deltar > 0.15) {
					isTriggerRefresh = true;
					if (refreshListener != null) {
						refreshListener.onPullReady();
					}
				} else if (deltar < 0.05) {
					isTriggerRefresh = false;
					if (refreshListener != null) {
						refreshListener.onPullCancel();
					}
				}
				
				// The cast binds before the division: detalY 403.7 gives (int)-403.7 = -403, then
				// -403/5 = -80.
				setT((int)-detalY/5);
				
				// Consumed without calling super, so ScrollView does not scroll the drag itself.
				return true;
			}
			
			break;
		}
		
		ret = super.onTouchEvent(ev);
		
		return ret;
	}
	
	/**
	 * PullHandler gets this view; onTouchEvent posts an empty message to it 20 ms after each
	 * release.
	 */
	Handler handler = new PullHandler(this);
	
	/**
	 * With close true the view jumps to range at once and status becomes Close; otherwise only
	 * status is set to Open.
	 */
	public void setRange(int range, boolean close) {
	    this.range = range;
	    
	    if(close){
	        status = Status.Close;
	        scrollTo(0,this.range);
	    }else{
	        status = Status.Open;
	    }
	}

	public int getRange() {
		return range;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// At or above the header edge: after release with no touch flagged, any offset other than
		// range is snapped to range; otherwise the position goes to animateListener.
		if(t <= range)
		{
			// 松手后回到range位置
			if(!isTouchOrRunning && t != range){
				this.scrollTo(0, range);
			}else{
				if(animateListener != null){
					animateListener.onScrollPosition(t, range);
				}
			}
		}
	}
	
	/**
	 * Property setter the animators drive by the name "t"; offsets at or above the top (t <= 0)
	 * are also reported as pull offsets.
	 */
	public void setT(int t) {
	    scrollTo(0, t);
	    if(t <= 0)
	    {
	        if(animateListener != null){
	        	animateListener.onPullOffset(t, range);
	        }
        }
	}
	
	/**
	 * Chooses by status, not by the current scroll offset.
	 */
	public void toggle() {
		if (isOpen()) {
			close();
		} else {
			open();
		}

	}
	
	public boolean isOpen() {
		return status == Status.Open;
	}
	
	private void reset() {
		if (animator == null || !animator.isRunning()) {
			// Animates from the current pull offset back to 0 over 150 ms, using the same
			// -detalY/5 mapping as the drag.
			animator = ObjectAnimator.ofInt(this, "t", new int[]{(int)-detalY/5, 0});
			animator.addListener(new ResetAnimatorListener(this));
			
			animator.setDuration(150);
			animator.start();
		}
	}
	
	public void close() {
		// Animates from the current offset to range over 250 ms; like reset and open, the call is
		// ignored while an animation is still running.
		if (animator == null || !animator.isRunning()) {
			animator = ObjectAnimator.ofInt(this, "t", new int[]{getScrollY(), range});
			
			animator.setInterpolator(new DecelerateInterpolator());
			animator.addListener(new CloseAnimatorListener(this));
			animator.setDuration(250);
			animator.start();
		}
	}

	public void open() {
		if (animator == null || !animator.isRunning()) {
			// Three keyframes overshoot past the top before settling: scrollY 220 gives 220, -100,
			// 0 over 400 ms.
			animator = ObjectAnimator.ofInt(this, "t", new int[]{getScrollY(), (int)(-getScrollY()/2.2f), 0});
			animator.setInterpolator(new DecelerateInterpolator());
			animator.addListener(new OpenAnimatorListener(this));
			animator.setDuration(400);
			animator.start();
		}
	}

	public void setScrollTopRefreshListener(RefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}
	
	public void setScrollAnimateListener(ScrollAnimateListener animateListener){
		this.animateListener = animateListener;
	}
	
	public void setSearchScrollListener(OnScrollListener onScrollListener){
		this.onScrollListener = onScrollListener;
	}
	
	boolean isAutoAnimate = false;
	
	public boolean isInAutoAnimate(){
		return isAutoAnimate;
	}

	public void setAutoScroll(boolean autoScroll) {
		isAutoAnimate = autoScroll;
	}

	/**
	 * onPullReady fires on each move past the upper threshold, onPullCancel on each downward move
	 * under the lower one, and onRefresh on release while ready.
	 */
	public interface RefreshListener {
		public void onRefresh();

		public void onPullReady();

		public void onPullCancel();
	}
	
	public interface ScrollAnimateListener {
        public void onScrollPosition(int t, int range);
        public void onPullOffset(int t, int range);
    }
	
	public interface OnScrollListener {
        public void onScroll(int lastScrollY);
    }
	
}
