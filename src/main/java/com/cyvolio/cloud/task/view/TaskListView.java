package com.cyvolio.cloud.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The list of download tasks. It knows whether it is flinging (rows then bind without their
 * costly parts), whether it is in edit mode (rows can be chosen), and tells a ScrollStateListener
 * of its scroll states.
 */
public class TaskListView extends ListView {
	/** Set by TaskListScrollListener while the list flings. */
	boolean flinging;
	ScrollStateListener scrollStateListener;
	private boolean editMode;

	public TaskListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnScrollListener(new TaskListScrollListener(this));
	}

	public void setOnIndexSelectedListener(ScrollStateListener listener) {
		scrollStateListener = listener;
	}

	/** Edit mode, under the name the adapters read it by (they bind it as the rows' editing flag). */
	public boolean isScrolling() {
		return editMode;
	}

	/** Busy while flinging: rows skip reading app icons and the like. */
	public boolean isBusy() {
		return flinging;
	}

	public boolean isEditMode() {
		return editMode;
	}

	public void enterEditMode() {
		editMode = true;
		invalidateViews();
	}

	public void exitEditMode() {
		editMode = false;
		ListAdapter adapter = getAdapter();
		if (adapter instanceof BaseTaskAdapter) {
			((BaseTaskAdapter) adapter).clearSelection();
		}
		invalidateViews();
	}

	/** Lets go of the adapter and listeners when the page goes away. */
	public void release() {
		scrollStateListener = null;
		setOnScrollListener(null);
		setAdapter(null);
	}
}
