/*
 * Popup that shows free storage against total as a progress bar and a line of text. It is filled
 * from StoragePaths when built and again on each updateProgress call.
 */
package com.cyvolio.cloud.task.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.cloud.R;
import com.cyvolio.cloud.core.StoragePaths;
import com.cyvolio.cloud.util.SizeFormatter;

/**
 * 显示存储空间的使用情况。
 */
public final class DownloadProgressPopup extends PopupWindow {
	private ProgressBar progressBar;
	private TextView progressText;
	private Context context;

	public DownloadProgressPopup(Context context, View view) {
		super(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The context and both views must be set before updateProgress runs below, because it uses
		// all three.
		this.context = context;

		progressBar = (ProgressBar) view
				.findViewById(R.id.mysurprise_progress_bar);
		progressText = (TextView) view
				.findViewById(R.id.mysurprise_progress_text);

		updateProgress();

		setBackgroundDrawable(new BitmapDrawable());

		setTouchable(true);
		setOutsideTouchable(false);
		setAnimationStyle(R.style.mysurprise_popup_anim);
	}

	public final boolean updateProgress() {
		boolean result = false;

		// When storage is unavailable the views stay unchanged and false is returned.
		if (StoragePaths.isStorageAvailable()) {
			final long downloadSpace = StoragePaths.getTotalSpace();
			final long usedSpace = StoragePaths.getUsedSpace();
			final long freeSpace = downloadSpace - usedSpace;
			// Free share in whole percent, rounded down. Example: total 1000 and used 250 give
			// free 750, and 100 * 750 / 1000 = 75.
			final int percent = (int) (float) (100L * freeSpace / downloadSpace);

			progressBar.setProgress(percent);

			StringBuilder builder = new StringBuilder();
			// The text is the free label, the free size, a slash, the total label and the total
			// size, with both sizes at precision 2.
			builder.append(context.getString(R.string.mysurprise_progress_free))
					.append(SizeFormatter.formatSizeWithPrecision(freeSpace, 2))
					.append("/")
					.append(context.getString(R.string.mysurprise_progress_total))
					.append(SizeFormatter
							.formatSizeWithPrecision(downloadSpace, 2));

			progressText.setText(builder.toString());

			result = true;
		}

		return result;
	}
}
