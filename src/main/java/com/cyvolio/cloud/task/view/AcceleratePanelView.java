package com.cyvolio.cloud.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.TaskInfo;

/**
 * A task's high speed channel: its state and speed, and a button to ask for it (or to try again
 * after it failed). The button is handed to the channel checker, which decides what it does.
 */
public class AcceleratePanelView extends LinearLayout {
	TaskActionCallback channelChecker;
	final TextView stateText;
	final Button actionButton;

	public AcceleratePanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		stateText = new TextView(context);
		addView(stateText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		actionButton = new Button(context);
		actionButton.setOnClickListener(new RetryClickListener(this));
		addView(actionButton);
	}

	public void setChannelChecker(TaskActionCallback checker) {
		channelChecker = checker;
	}

	/** Shows the channel as task has it. */
	public void updateTaskInfo(TaskInfo task) {
		Context c = getContext();
		boolean usable = channelChecker == null || channelChecker.canHandle(task.mTaskState);
		switch (task.mHighSpeedChannelState) {
		case 1:
			stateText.setText(c.getString(R.string.accel_opening));
			actionButton.setVisibility(GONE);
			break;
		case 2:
			stateText.setText(c.getString(R.string.accel_running, task.mHighSpeedChannelSpeed / 1024));
			actionButton.setVisibility(GONE);
			break;
		case 3:
		case 5:
			stateText.setText(c.getString(R.string.accel_failed, task.mHighSpeedChannelErrorCode));
			actionButton.setText(R.string.accel_retry);
			actionButton.setVisibility(usable ? VISIBLE : GONE);
			break;
		default:
			stateText.setText(c.getString(R.string.accel_available));
			actionButton.setText(R.string.accel_start);
			actionButton.setVisibility(usable && task.mHighSpeedChannelUseable ? VISIBLE : GONE);
			break;
		}
	}
}
