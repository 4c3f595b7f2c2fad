/*
 * One row of the remote task list, pairing a summary view with an action row that can be shown or
 * hidden. bind() records the task and position, fills both child views and sets the action row's
 * visibility. onFinishInflate wires every click listener to this row, so at click time the
 * listeners read the row's current task, position and listener.
 */
package com.cyvolio.cloud.frame.remotectrl.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.frame.remotectrl.task.RemoteTaskInfo;

public class RemoteTaskItemView extends LinearLayout {

    private RemoteTaskNormalView normalView;
    RemoteTaskExtendView extendView;

    RemoteTaskInfo task;
    int position;
    RemoteTaskActionListener listener;

    public RemoteTaskItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Toggles the action row; returns the item's position when it gets expanded, else -1
    static int toggleActions(RemoteTaskItemView view) {
        // Example: a collapsed row at position 3 opens and returns 3, while an open row closes and
        // returns -1.
        int expandedPosition = -1;
        if (view.extendView.getVisibility() == View.VISIBLE) {
            view.extendView.setVisibility(View.GONE);
        } else {
            view.extendView.setVisibility(View.VISIBLE);
            expandedPosition = view.position;
        }
        return expandedPosition;
    }

    public void bind(RemoteTaskInfo task, int position, boolean isItemExpanded) {
        this.task = task;
        this.position = position;
        normalView.bind(task, position);
        if (isItemExpanded) {
            extendView.setVisibility(View.VISIBLE);
        } else {
            extendView.setVisibility(View.GONE);
        }
        // The action row is rebound even when hidden so its buttons match the task once it is
        // expanded.
        extendView.bindTask(task);
    }

    public void setListener(RemoteTaskActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        normalView = (RemoteTaskNormalView) findViewById(R.id.element_view);
        extendView = (RemoteTaskExtendView) findViewById(R.id.action_view);
        normalView.setClickListeners(new ActionClickListener(this));
        normalView.setOnClickListener(new DeleteClickListener(this));
        extendView.setFirstActionListener(new RetryClickListener(this));
        extendView.setSecondActionListener(new PauseClickListener(this));
        extendView.setThirdActionListener(new StartClickListener(this));
    }
}
