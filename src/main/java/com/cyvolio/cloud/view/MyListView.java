package com.cyvolio.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.cloud.R;

/**
 * A list that refreshes when pulled down from its top and shows a "more" row at its end. The
 * header (one header view) follows the pull: past its own height it says release to refresh, and a
 * release there refreshes (the listener's onRefresh) until {@link #onRefreshComplete()}. The footer
 * row is shown, hidden or shown loading by {@link #setFootviewState}.
 */
public class MyListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh();
	}

	/** The footer row: shown, hidden, or loading the next page. */
	public enum FooterState {
		VISIBLE, INVISIBLE, REFRESHING
	}

	static final int STATE_DONE = 0;
	static final int STATE_PULL = 1;
	static final int STATE_RELEASE = 2;
	static final int STATE_REFRESHING = 3;
	/** The header follows a third of the finger's way. */
	static final int PULL_RATIO = 3;

	public FooterState footviewState = FooterState.INVISIBLE;

	private final LinearLayout header;
	private final TextView headerText;
	private final ProgressBar headerProgress;
	private final int headerHeight;
	private final LinearLayout footer;
	private final TextView footerText;
	private final ProgressBar footerProgress;
	private OnRefreshListener refreshListener;
	private boolean refreshable;
	private int state = STATE_DONE;
	private float startY = -1;

	public MyListView(Context context) {
		this(context, null);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		headerHeight = Math.round(48 * density);
		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context);
		headerText = new TextView(context);
		header.addView(headerProgress, new LinearLayout.LayoutParams(headerHeight / 2, headerHeight / 2));
		header.addView(headerText);
		header.setPadding(0, -headerHeight, 0, 0);
		addHeaderView(header, null, false);
		footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		footerProgress = new ProgressBar(context);
		footerText = new TextView(context);
		footer.addView(footerProgress, new LinearLayout.LayoutParams(headerHeight / 2, headerHeight / 2));
		footer.addView(footerText);
		addFooterView(footer, null, false);
		showHeader(STATE_DONE);
		setFootviewState(FooterState.INVISIBLE);
	}

	/** Adds a row of the caller's after the list's own "more" row (a tap on it reaches the item listener). */
	public void addFootView(View view) {
		addFooterView(view);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	/** Whether a pull refreshes. */
	public void setRefreshable(boolean refreshable) {
		this.refreshable = refreshable;
	}

	/** Refreshes as a pull would: the header shows refreshing and the listener is told. */
	public void startRefresh() {
		showHeader(STATE_REFRESHING);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/** The refresh ended: the header goes away. */
	public void onRefreshComplete() {
		showHeader(STATE_DONE);
	}

	public FooterState getFootViewState() {
		return footviewState;
	}

	public void setFootviewState(FooterState footerState) {
		footviewState = footerState;
		footer.setVisibility(footerState == FooterState.INVISIBLE ? View.GONE : View.VISIBLE);
		footer.setPadding(0, footerState == FooterState.INVISIBLE ? -headerHeight : 0, 0, 0);
		footerProgress.setVisibility(footerState == FooterState.REFRESHING ? View.VISIBLE : View.GONE);
		footerText.setText(footerState == FooterState.REFRESHING ? R.string.mylistview_loading
				: R.string.mylistview_more);
	}

	private void showHeader(int newState) {
		state = newState;
		headerProgress.setVisibility(newState == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		switch (newState) {
		case STATE_PULL:
			headerText.setText(R.string.mylistview_pull);
			break;
		case STATE_RELEASE:
			headerText.setText(R.string.mylistview_release);
			break;
		case STATE_REFRESHING:
			headerText.setText(R.string.mylistview_refreshing);
			header.setPadding(0, 0, 0, 0);
			break;
		default:
			headerText.setText(R.string.mylistview_pull);
			header.setPadding(0, -headerHeight, 0, 0);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (refreshable && state != STATE_REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				if (startY < 0 && getFirstVisiblePosition() == 0) {
					startY = ev.getY();
				}
				if (startY >= 0) {
					int pulled = (int) (ev.getY() - startY) / PULL_RATIO;
					if (pulled > 0) {
						showHeader(pulled >= headerHeight ? STATE_RELEASE : STATE_PULL);
						header.setPadding(0, pulled - headerHeight, 0, 0);
						setSelection(0);
						return true;
					}
					if (state != STATE_DONE) {
						showHeader(STATE_DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				startY = -1;
				if (state == STATE_RELEASE) {
					startRefresh();
				} else if (state == STATE_PULL) {
					showHeader(STATE_DONE);
				}
				break;
			default:
				break;
			}
		}
		return super.onTouchEvent(ev);
	}
}
