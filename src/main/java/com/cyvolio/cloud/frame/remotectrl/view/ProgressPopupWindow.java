/*
 * Bottom-anchored popup with a progress bar and a status line for the preparing, progress and
 * finishing stages. It keeps the Activity given at construction and shows or dismisses only while
 * that Activity is not finishing. On dismiss it drops that reference, so showAtBottom does nothing
 * from then on.
 */
package com.cyvolio.cloud.frame.remotectrl.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.util.SizeFormatter;

/**
 * 正在准备的进度弹出窗口，只支持显示到底部。
 */
public final class ProgressPopupWindow extends PopupWindow {
	private Activity activity = null;
	private ProgressBar progressBar;
	private TextView statusText;

	public ProgressPopupWindow(Context context) {
		super(context);
		
		// Showing needs the Activity's decor view, so any other Context fails with a
		// RuntimeException, after the superclass has already been constructed.
		if (!(context instanceof Activity)) {
			throw new RuntimeException("U should pass activity, not application");
		}
		activity = (Activity) context;

		View content = LayoutInflater.from(context).inflate(R.layout.output_progress, null);
		progressBar = (ProgressBar) content.findViewById(R.id.output_progress);
		progressBar.setProgress(0);
		
		statusText = (TextView) content.findViewById(R.id.output_text);
		// The status line starts as the progress label followed by a formatted 0.
		setProgressText(0);
		
		setBackgroundDrawable(new BitmapDrawable());
		
		setContentView(content);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		// The popup is neither focusable nor touchable, so key and touch events go to the window
		// beneath it.
		setFocusable(false);
		setTouchable(false);
	}
	
	/**
	 * This is false once dismiss has cleared the field, as well as while the Activity is
	 * finishing.
	 */
	private boolean isActivityAlive() {
		if (activity != null && !activity.isFinishing()) {
			return true;
		}
		return false;
	}
	
	public void showPreparing() {
		statusText.setText(statusText.getContext().getString(R.string.video_prepare));
	}
	
	/**
	 * Builds the progress label followed by the value formatted by SizeFormatter with precision 2.
	 * It replaces any preparing or finishing text.
	 */
	public void setProgressText(long progress) {
		StringBuilder builder = new StringBuilder();
		builder.append(statusText.getContext().getString(R.string.video_progress))
		.append(SizeFormatter.formatSizeWithPrecision(progress, 2));
		statusText.setText(builder.toString());
	}
	
	public void showFinishing() {
		statusText.setText(statusText.getContext().getString(R.string.video_finish));
	}

	/**
	 * Anchors to the decor view with bottom gravity and no offset, and is skipped once the
	 * Activity is finishing or released.
	 */
	public void showAtBottom() {
		if (isActivityAlive()) {
			showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}
	
	/**
	 * super.dismiss() is skipped when the Activity is finishing or already released, but the
	 * reference is cleared either way, so the popup cannot be shown again.
	 */
	@Override
	public void dismiss() {
		if (isActivityAlive()) {
			super.dismiss();
		}
		activity = null;
	}
}
