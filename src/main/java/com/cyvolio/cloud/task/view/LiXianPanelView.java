/*
 * Builds its row in code: state text taking the spare width and a start button with a fixed id.
 * updateTaskInfo only switches the text and the button's visibility, never its enabled state.
 * Clicks go through a wrapper that disables the button first, so only reset makes it pressable
 * again.
 */
package com.cyvolio.cloud.task.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.model.TaskInfo;

/**
 * A task's offline (server-side) acceleration: its state and a start button
 * (lixian_panel_btn_start). The button is disabled once pressed until reset.
 */
public class LiXianPanelView extends LinearLayout {
	private final TextView stateText;
	private final Button startButton;

	public LiXianPanelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		stateText = new TextView(context);
		addView(stateText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		startButton = new Button(context);
		startButton.setId(R.id.lixian_panel_btn_start);
		startButton.setText(R.string.lixian_start);
		addView(startButton);
	}

	public void setOnActionClickListener(final View.OnClickListener listener) {
		startButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabled before the listener runs, so a second tap cannot call the listener
				// again.
				startButton.setEnabled(false);
				listener.onClick(v);
			}
		});
	}

	/** Back to the start state: the button can be pressed again. */
	public void reset() {
		startButton.setEnabled(true);
	}

	public void updateTaskInfo(TaskInfo task) {
		Context c = getContext();
		if (task.isLiXianSpeedDone == 1) {
			// Integer division by 1024: 204800 shows as 200. In this state the button is hidden.
			stateText.setText(c.getString(R.string.lixian_running, task.mVipLiXianAccelerateSpeed / 1024));
			startButton.setVisibility(GONE);
		} else {
			// Any value other than 1 counts as not started and shows the button again.
			stateText.setText(c.getString(R.string.lixian_available));
			startButton.setVisibility(VISIBLE);
		}
	}
}
