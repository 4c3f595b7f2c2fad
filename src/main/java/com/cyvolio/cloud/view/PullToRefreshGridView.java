/*
 * A vertical LinearLayout that hides an inflated header above its first GridView child and lets
 * the user drag it into view to request a refresh. The header is added during construction with a
 * negative top margin equal to its measured height, and the grid is looked up once the XML
 * children exist. onInterceptTouchEvent takes over a move only when the grid sits at its top
 * (pulling down) or its bottom (pulling up). onTouchEvent then shifts the header margin, switches
 * the arrow and tip text, and on release either starts a refresh through the listener or hides the
 * header again; the client calls onHeaderRefreshComplete to reset it.
 */
package com.cyvolio.cloud.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.Logger;

public class PullToRefreshGridView extends LinearLayout {

	// 拖动方向：0上拉  1下拉
	private final static int PULL_UP = 0;
	/**
	 * Values stored in pullDirection, which only checkScrollEdge sets when a move starts at a grid
	 * edge.
	 */
	private final static int PULL_DOWN = 1;

	// 头部状态
	private final static int PULL = 2;
	/**
	 * Header states kept in headerState; the field starts at 0, which matches none of them, so the
	 * first drag into the pull band sets PULL without playing the flip-back animation.
	 */
	private final static int RELEASE = 3;
    private final static int REFRESHING = 4;
	
	private View header;
	private TextView tipsText;
	private TextView lastUpdatedText;
	private ImageView arrowImage;
	/**
	 * Kept so onHeaderRefreshComplete can put the arrow image back after startRefreshing removes
	 * it.
	 */
	private Drawable arrowDrawable;
	private ProgressBar progressBar;
	private RotateAnimation flipUpAnimation;
	private RotateAnimation flipDownAnimation;
	
	private int headerHeight;
	private int pullDirection;
	/**
	 * While true, onTouchEvent consumes every event without moving the header or passing it to
	 * LinearLayout.
	 */
	private boolean touchLocked;
	
	private LayoutInflater inflater;
	private GridView gridView;
	/**
	 * Raw screen Y of the previous touch; set on ACTION_DOWN by the intercept and updated on each
	 * move in onTouchEvent, so dy is the change since the last event.
	 */
	private int lastY;
	
	private int headerState;
	private int footerState;
	
    private HeaderRefreshListener headerListener;
    private FooterRefreshListener footerListener;
	
	private Logger logger = new Logger(PullToRefreshGridView.class);
	
	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		setOrientation(LinearLayout.VERTICAL);
		// Both 250 ms flips rotate the arrow about its own centre and keep their end angle, so the
		// arrow stays pointing up until flipDownAnimation turns it back.
		flipUpAnimation = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 
                                            0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipUpAnimation.setInterpolator(new LinearInterpolator());
		flipUpAnimation.setDuration(250);
		flipUpAnimation.setFillAfter(true);
		flipDownAnimation = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		flipDownAnimation.setInterpolator(new LinearInterpolator());
		flipDownAnimation.setDuration(250);
		flipDownAnimation.setFillAfter(true);
		inflater =  LayoutInflater.from(getContext());
		// Runs in the constructor before any XML children are added, so the header becomes child 0
		// and sits above the grid.
		addHeader();
	}
	
	private void addHeader() {
		header = inflater.inflate(R.layout.head, this, false);
		arrowImage = (ImageView) header.findViewById(R.id.head_arrowImageView);
		arrowDrawable = arrowImage.getDrawable();
		tipsText = (TextView) header.findViewById(R.id.head_tipsTextView);
		lastUpdatedText = (TextView) header.findViewById(R.id.head_lastUpdatedTextView);
		progressBar = (ProgressBar) header.findViewById(R.id.head_progressBar);
		// The header has not been laid out yet, so it is measured by hand to learn the height used
		// for the hidden margin.
		measureView(header);
		headerHeight = header.getMeasuredHeight();
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, headerHeight);
		params.topMargin = -headerHeight;
		addView(header, params);
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// XML children exist only from this point, so the grid cannot be found in the constructor;
		// with no GridView child, gridView stays null and checkScrollEdge never intercepts.
		findGridView();
	}
	
	private void findGridView() {
		int count = getChildCount();
		for (int i=0; i<count; i++) {
			View view = getChildAt(i);
			if (view instanceof GridView) {
				gridView = (GridView) view;
				break;
			}
		}
	}
	
	/**
	 * Measures a view outside a layout pass, assuming match-parent width and wrap-content height
	 * when it has no params. A positive height in the params is used exactly; otherwise the height
	 * spec is UNSPECIFIED so the content decides.
	 */
	private void measureView(View child) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0,
                            0 + 0, params.width);
        int lpHeight = params.height;
        int childHeightSpec;
        if (lpHeight > 0) {
            childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight, MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(childWidthSpec, childHeightSpec);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		int y = (int) ev.getRawY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			int dy = y - lastY;
			if (checkScrollEdge(dy)) {
                return true;
            }
			break;
		}
		return false;
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!touchLocked) {
            int y = (int) ev.getRawY();
            switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A margin of 0 or more means the header was pulled fully into view; with a 60 px
                // header, releasing at -20 snaps it back to -60 instead of refreshing.
                int topMargin = getHeaderTopMargin();
                if (pullDirection == PULL_DOWN) {
                    if (topMargin >= 0) {
                        startRefreshing();
                    } else {
                        setHeaderTopMargin(-headerHeight);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = y - lastY;
                if (pullDirection == PULL_DOWN) {
                    updateHeaderState(dy);
                } else if (pullDirection == PULL_UP) {
                    
                }
                lastY = y;
                break;
            }
            return super.onTouchEvent(ev);
        }
        return true;
    }
	
	/**
	 * Downward moves count only when position 0 is first visible and its top equals the list's top
	 * padding; upward moves only when the last adapter item is visible and its bottom is at or
	 * above this view's bottom. An empty grid has no child, so getChildAt returns null and nothing
	 * is intercepted.
	 */
	private boolean checkScrollEdge(int dy) {
        boolean exceed = false;
        if (headerState == REFRESHING || footerState == REFRESHING) {
            return false;
        }
        if (gridView != null) {
            if (dy > 0) {
                View firstView = gridView.getChildAt(0);
                if (firstView != null) {
                    int top = firstView.getTop() - gridView.getListPaddingTop();
                    if (gridView.getFirstVisiblePosition() == 0 && top == 0) {
                        exceed = true;
                        pullDirection = PULL_DOWN;
                    }
                }
            } else if (dy < 0) {
                View lastView = gridView.getChildAt(gridView.getChildCount() - 1);
                if (lastView != null) {
                    int bottom = lastView.getBottom();
                    int screenBottom = getHeight();
                    if (bottom <= screenBottom && gridView.getLastVisiblePosition() == gridView
                            .getCount() - 1) {
                        exceed = true;
                        pullDirection = PULL_UP;
                    }
                }
            }
        }
        return exceed;
    }
	
	
/**
 * Text and arrow change only on a state change, so each flip plays once per crossing of margin 0.
 * Reaching 0 or more enters RELEASE and shows the last-updated line if it has text; moving back
 * between -headerHeight and 0 enters PULL, flipping the arrow down only when coming from RELEASE.
 */
private void updateHeaderState(int dy) {
		
		int topMargin = moveHeader(dy);
		if (topMargin >= 0 && headerState != RELEASE) {
			tipsText.setText(R.string.pull_to_refresh_release_label);
			if (lastUpdatedText.length() > 0) {
				lastUpdatedText.setVisibility(View.VISIBLE);
			}
			arrowImage.clearAnimation();
			arrowImage.startAnimation(flipUpAnimation);
			headerState = RELEASE;
		}else if (topMargin<0 && topMargin>-headerHeight && headerState != PULL) {
			arrowImage.clearAnimation();
			if (headerState == RELEASE) {
				arrowImage.startAnimation(flipDownAnimation);
			}
			tipsText.setText(R.string.pull_to_refresh_pull_label);
			headerState = PULL;
		}
    }
	
	/**
	 * Adds 30 percent of dy to the margin, so a 50 px move down from -60 gives -45. When pulling
	 * down, an upward move is ignored once the header is at or beyond the fully hidden margin.
	 * Returns the margin now in effect.
	 */
	private int moveHeader(int dy) {
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        float topMargin = params.topMargin + dy*(0.3f);
        if (dy > 0 && pullDirection == PULL_UP && Math.abs(params.topMargin) <= headerHeight) {
            return params.topMargin;
        }
        if (dy < 0 && pullDirection == PULL_DOWN && Math.abs(params.topMargin) >= headerHeight) {
            return params.topMargin;
        }
        params.topMargin = (int) topMargin;
        header.setLayoutParams(params);
        invalidate();
        return params.topMargin;
    }
	
	
	/**
	 * Pins the header fully open and swaps the arrow for the progress bar; the REFRESHING state
	 * blocks new drags until onHeaderRefreshComplete.
	 */
	private void startRefreshing() {
        headerState = REFRESHING;
        setHeaderTopMargin(0);
        arrowImage.setVisibility(View.GONE);
        arrowImage.clearAnimation();
        arrowImage.setImageDrawable(null);
        progressBar.setVisibility(View.VISIBLE);
        tipsText.setText(R.string.pull_to_refresh_refreshing_label);
        if (headerListener != null) {
            headerListener.onRefresh(PullToRefreshGridView.this);
        }
    }
	
	/**
	 * Hides the header, restores the arrow and sets PULL so checkScrollEdge can intercept again.
	 */
	public void onHeaderRefreshComplete() {
        setHeaderTopMargin(-headerHeight);
        arrowImage.setVisibility(View.VISIBLE);
        arrowImage.setImageDrawable(arrowDrawable);
        progressBar.setVisibility(View.GONE);
        tipsText.setText(R.string.pull_to_refresh_pull_label);
        headerState = PULL;
    }
	
	private void setHeaderTopMargin(int topMargin) {
        LayoutParams params = (LayoutParams) header.getLayoutParams();
        params.topMargin = topMargin;
        header.setLayoutParams(params);
        invalidate();
    }
	
	/**
	 * Null clears and hides the line; other text shows it, and updateHeaderState re-shows it on
	 * release only while it has text.
	 */
	public void setLastUpdated(CharSequence lastUpdated) {
        if (lastUpdated != null) {
            lastUpdatedText.setVisibility(View.VISIBLE);
            lastUpdatedText.setText(lastUpdated);
        } else {
            lastUpdatedText.setText(null);
            lastUpdatedText.setVisibility(View.GONE);
        }
    }
	
	private int getHeaderTopMargin() {
		LayoutParams params = (LayoutParams) header.getLayoutParams();
		return params.topMargin;
	}

	public void setOnHeaderRefreshListener(HeaderRefreshListener headerListener) {
	        this.headerListener = headerListener;
	    }
	    
	    public void setOnFooterRefreshListener(FooterRefreshListener footerListener) {
	        this.footerListener = footerListener;
	    }
	
	public interface HeaderRefreshListener {
        public void onRefresh(PullToRefreshGridView view);
    }
    
    public interface FooterRefreshListener {
        
    }
}
